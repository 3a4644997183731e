/*
 * Provides one shared cache key that writes nothing into a digest, so it adds nothing to any hash.
 */
package app.cache.key;

import java.security.MessageDigest;

import cache.CacheKey;

public final class EmptySignature implements CacheKey {
  public static final EmptySignature INSTANCE = new EmptySignature();
  
  @Override
  public final void updateDigest(MessageDigest digest) {}
  
  @Override
  public final String toString() {
    return "EmptySignature";
  }
}
