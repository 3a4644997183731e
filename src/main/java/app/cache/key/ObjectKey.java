/*
 * Wraps an object, first passed to AppConfig.checkNotNull, as a cache key. Equality and hash code
 * go to the wrapped object, but the digest gets the bytes of its toString text in the CHARSET
 * encoding. So two keys whose objects print the same but are not equal give the same digest yet
 * still compare unequal.
 */
package app.cache.key;

import util.AppConfig;

import java.security.MessageDigest;

import cache.CacheKey;

public final class ObjectKey implements CacheKey {
  
  public final Object object;
  
  public ObjectKey(Object object) {
    AppConfig.checkNotNull(object);
    this.object = object;
  }
  
  @Override
  public final void updateDigest(MessageDigest digest) {
    digest.update(this.object.toString().getBytes(CHARSET));
  }
  
  @Override
  public final boolean equals(Object other) {
    if (other instanceof ObjectKey) {
      ObjectKey key = (ObjectKey) other;
      return this.object.equals(key.object);
    } 
    return false;
  }
  
  @Override
  public final int hashCode() {
    return this.object.hashCode();
  }
  
  @Override
  public final String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("ObjectKey{object=");
    stringBuilder.append(this.object);
    stringBuilder.append('}');
    return stringBuilder.toString();
  }
}
