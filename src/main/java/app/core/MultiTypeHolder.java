/*
 * Lets one class play many unrelated roles: the int kind, set by each constructor, picks the role,
 * and the final field value holds the object that role works on. Most methods cast value, and some
 * the kind, to the one type they need, so a method only works on an instance built with a matching
 * value; any other value makes the cast throw ClassCastException. Constructors either build value
 * themselves from kind or take it from the caller. The roles cover loader and fetcher creation,
 * stream-to-file copying, app set ID error mapping, listener removal, audio error forwarding,
 * image format support flags, toolbar menu forwarding and elapsed-time recording.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b0_2;
import androidx.appcompat.widget.i1_2;
import androidx.appcompat.widget.k4_2;
import androidx.appcompat.widget.n_2;
import androidx.appcompat.widget.q4_2;

import com.google.android.gms.ads.internal.zzi;
import com.google.android.gms.internal.ads.i01;

import api.ServiceException;
import appset.AppSetClient;
import audio.AudioTrackRenderer;
import audio.EventTask;
import buffers.BufferPool;
import caps.SupportFlags;
import compat.NodeInfo;
import compat.ProviderBridge;
import compat.ProviderBridgeV26;
import dispatch.MenuCallback;
import dispatch.MenuModel;
import encode.EncodeOptions;
import encode.FileEncoder;
import engine.JobFactory;
import engine.JobListener;
import engine.ResourceCallback;
import executor.TaskExecutor;
import factory.ValueFactory;
import format.MimeTypeUtil;
import format.TrackFormat;
import graphics.SpecReader;
import hashing.DigestHolder;
import imaging.ImageSpec;
import inject.ValueSource;
import listeners.SessionListener;
import loader.ByteConverter;
import loader.DelegatingLoader;
import loader.KeyedLoader;
import loader.Loader;
import loader.LoaderFactory;
import loader.LoaderRegistry;
import loader.UriFetcherFactory;
import mediautil.DeviceInfo;
import mediautil.Logger;
import outcome.Outcome;
import pool.InstanceFactory;
import recycling.ObjectPool;
import registry.ListenerEntry;
import relay.OutcomeRelay;
import signals.SignalReceiver;
import status.StatusCallback;
import store.SizedStore;
import support.Checks;
import surface.SurfaceSource;
import taskutil.TaskResults;
import tasks.ResultMapper;
import tasks.TaskResult;
import text.TextHelper;
import util.Wrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiTypeHolder
        implements k4_2 ,
        i1_2 , MenuCallback , SpecReader ,
        StatusCallback , SignalReceiver , ByteConverter , LoaderFactory , FileEncoder , UriFetcherFactory , InstanceFactory , i01,
        ValueFactory , ResultMapper
{

    // Selects which role this instance plays and how value is interpreted.
    public int kind ;

    /**
     * Assigned exactly once in a constructor; its runtime type depends on the role, e.g. a
     * CopyOnWriteArrayList for kind 14, a Toolbar for the menu callbacks, a BufferPool for
     * encodeToFile.
     */
    public final Object value ;

    public MultiTypeHolder(int i1 ){
        kind = i1 ;

        // Kinds 22, 14, 12 and 16 get a fresh Wrapper, list, SizedStore of 8 or HashMap; every
        // other int falls to default and gets a provider bridge, the API 26+ variant when the
        // device SDK is 26 or higher, each bridge given this instance.
        switch ( kind ) {

            case 22 :
                value = new Wrapper(25 , this) ;
                break ;

            case 14 :
                value = new CopyOnWriteArrayList<>();
                break ;

            case 12 :
                value = new SizedStore(8 ) ;
                break ;

            case 16 :
                value = new HashMap<>() ;
                break ;

            default:
                if (Build.VERSION.SDK_INT >= 26) value = new ProviderBridgeV26(this);
                else value = new ProviderBridge(this);

        }
    }

    /**
     * Stores the given kind and value as they are, with no check that the two match.
     */
    public MultiTypeHolder(int i1 , Object  value ){

        kind = i1 ;
        this.value = value ;
    }

    public MultiTypeHolder(Context context, GestureDetector.SimpleOnGestureListener listener ){

        kind = 7 ;
        value = new Wrapper(context , listener);
    }

    /**
     * The trailing int is ignored; this builds the same kind 7 holder as the two-argument form.
     */
    public MultiTypeHolder(Context context, GestureDetector.SimpleOnGestureListener listener, int i1 ){

        this(context , listener);
    }

    /**
     * Rejects a null view with NullPointerException before any helper is created.
     */
    public MultiTypeHolder(TextView text ){

        kind = 10 ;
        if (text == null) {
            throw new NullPointerException("textView cannot be null");
        }
        value = new TextHelper(text);
    }

    /**
     * Keeps both ints as a two-element array in argument order, e.g. (3, 4) gives {3, 4}, under
     * kind 25.
     */
    public MultiTypeHolder(int i1 , int i2 ){

        kind = 25 ;
        value = new int[]{ i1 , i2 } ;
    }

    public MultiTypeHolder(AudioTrackRenderer renderer ){

        this(11 , renderer) ;
    }

    public MultiTypeHolder(SurfaceSource surface ){

        this(15 , surface) ;
    }

    /**
     * Returns null for every id, as createDecoder does.
     */
    public NodeInfo createEncoder(int id) {
        return null;
    }

    public NodeInfo createDecoder(int id) {
        return null;
    }

    @Override
    public void onCacheStatus(int i) {
    }

    @Override
    public void onStatusChanged(int i) {
    }

    public boolean onCommand(int id, int action, Bundle arguments) {
        return false;
    }

    /**
     * The registry argument is not used; kind 22 gets a KeyedLoader over the Wrapper made by the
     * one-int constructor, every other kind a DelegatingLoader around this holder.
     */
    @Override
    public final Loader createLoader(LoaderRegistry unitFactory ){

        switch ( kind ){

            case 22:
                return new KeyedLoader( 1 , (Wrapper ) value );
            default:
                return new DelegatingLoader( this );
        }

    }

    @Override
    public final com.bumptech.glide.load.data.e_2 createUriFetcher(Uri uri ){

        // Needs value to be a ContentResolver, so only holders built with one can serve this.
        return  new com.bumptech.glide.load.data.o_2((ContentResolver )value ,uri ) ;
    }

    @Override
    public final Object createComponent(  ){

        // Kind 19 copies seven fields of a q4_2 value into a new JobFactory; every other kind gets
        // a new SHA-256 DigestHolder on each call, with the checked NoSuchAlgorithmException
        // rethrown unchecked.
        switch ( kind ){

            case 19:
                return new JobFactory( (TaskExecutor) ((q4_2 )value ).u ,  (TaskExecutor) ((q4_2 )value ).v , (TaskExecutor) ((q4_2 )value ).w, (TaskExecutor) ((q4_2 )value ).x, (JobListener) ((q4_2 )value ).y, (ResourceCallback) ((q4_2 )value ).z , (ObjectPool) ((q4_2 )value ).A ) ;

            default:
                try {
                    return new DigestHolder(MessageDigest.getInstance("SHA-256"));
                } catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e);
                }
        }

    }

    @Override
    public final Object get() {
        // value must be a ValueSource whose get returns a Context; a null package name is turned
        // into a NullPointerException.
        String packageName = ((Context) ((ValueSource) value).get()).getPackageName();
        if (packageName == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return packageName;
    }

    @Override
    public final Object wrapBytes(byte[] bytes ){

        // Wraps the array without copying, so later changes to bytes show through the buffer.
        return ByteBuffer.wrap(bytes);
    }

    @Override
    public final boolean encodeToFile(Object data , File file , EncodeOptions options ){

        // Copies the InputStream into the file through a 64 KiB buffer borrowed from the pool in
        // value and returned to it in finally. Each pass writes at most 65536 bytes; a 150000-byte
        // stream could take three writes of 65536, 65536 and 18928 bytes before read gives -1.
        // success becomes true only after end of stream is reached and the file closed, so any
        // IOException returns false, logged only when debug logging is on for the tag. The input
        // stream itself is left open.
        BufferPool wrapper  = (BufferPool )value ;

        InputStream stream = (InputStream)data;
        byte[] buf = (byte[])wrapper.obtain(65536, byte[].class);

        boolean success = false;
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);

            while(true) {
                int read = stream.read(buf);
                if (read == -1) {
                    fos.close();
                    success = true;
                    break;
                }

                fos.write(buf, 0, read);
            }
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            // Also runs after the success path; closing a FileOutputStream a second time has no
            // effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }

            wrapper.release(buf);
        }

        return success;
    }

    @Override
    public final void registerListener( Outcome listener ){
        ((OutcomeRelay )value) .deliver(listener) ;
    }

    @Override
    public final Class getDataClass(){
        return ByteBuffer.class ;
    }

    @Override
    public final int getWidth( Object shader ){
        // Both readers take their values from the ImageSpec argument and ignore this holder's
        // value.
        return ((ImageSpec ) shader ).width ;
    }

    @Override
    public final boolean isPremultiplied( Object shader ){
        return ((ImageSpec ) shader  ).premultiplied ;
    }

    @Override
    public final void onMenuChanged( MenuModel menu) {

        // value must be the Toolbar; when toolbar.u.N is null or its m() is false, the list in
        // toolbar.d0.w is checked before the change is handed on to toolbar.l0, if one is set.
        Toolbar toolbar = ((Toolbar )value );
        n_2 mNfo = toolbar.u.N ;

        if (mNfo == null || !mNfo.m()) {
            Iterator iterator = ((CopyOnWriteArrayList) toolbar.d0.w).iterator();

            // No registered provider is expected at this point.
            if (iterator.hasNext()) {
                Checks.verify(iterator.next());
                throw null;
            }
        }

        MenuCallback listener = toolbar.l0;
        if (listener != null) {
            listener.onMenuChanged(menu);
        }
    }

    @Override
    public final boolean onMenuItemClick( MenuModel menu, MenuItem item ){

        Toolbar toolbar = ((Toolbar )value );
        // Returns false when no l0 listener is set, otherwise whatever that listener returns.
        return toolbar.l0 != null && ((Toolbar )value).l0.onMenuItemClick(menu, item);
    }

    @Override
    public final Object handleAppSetIdResult(TaskResult result ){

        // Successful and canceled results pass through unchanged, as do failures whose exception
        // is not a ServiceException.
        AppSetClient client = (AppSetClient ) value ;

        if (!result.isSuccessful() && !result.canceled) {
            Exception exception = result.getException();
            if (exception instanceof ServiceException) {
                int statusCode = ((ServiceException )exception).status.code;
                Exception res;
                // Status 15 and 43000 become new failures with readable messages; 17 and 43001 to
                // 43003 retry through client.fallback, e.g. code 43002 returns the fallback's
                // request task; any other code falls out of the switch and the original result is
                // returned.
                switch(statusCode) {
                    case 15:
                        res = new Exception("The operation to get app set ID timed out. Please try again later.");
                        return TaskResults.forFailure(res);
                    case 17:
                    case 43001:
                    case 43002:
                    case 43003:
                        return client.fallback.request();
                    case 43000:
                        res = new Exception("Failed to get app set ID due to an internal error. Please try again later.");
                        return TaskResults.forFailure(res);
                }
            }
        }

        return result;
    }

    public final void removeListener( SessionListener listener ){
        // Iterating a CopyOnWriteArrayList walks a snapshot, so removing inside the loop is
        // allowed; entries match by identity and every match, duplicates included, is flagged
        // released before it is removed.
        for (Object o : (CopyOnWriteArrayList ) value )  {
            ListenerEntry ref = (ListenerEntry) o;
            if (ref.listener == listener) {
                ref.released = true;
                ((CopyOnWriteArrayList) value ).remove(ref);
            }
        }
    }


    public final void onAudioSinkError(Exception error ){

        Logger.log("MediaCodecAudioRenderer", "Audio sink error", error);
        // Logs first; the error reaches the dispatcher only when its v field, used as a Handler,
        // is non-null, and then as an EventTask posted with code 1.
        b0_2 eventDispatcher = ((AudioTrackRenderer ) value ).eventDispatcher;
        Handler handler = (Handler) eventDispatcher.v;
        if (handler != null) {
            handler.post(new EventTask(eventDispatcher, error, 1));
        }
    }


    public final int getImageFormatFlags(TrackFormat format) {
        String sampleMimeType = format.sampleMimeType;
        // Non-image types, e.g. audio/mp4 or a null MIME type, get flags 0. Image types get 4 when
        // supported and 1 otherwise: HEIF only when DeviceInfo.sdkLevel is at least 26, JPEG,
        // WebP, BMP and PNG always, and anything else, e.g. image/gif or application/x-image-uri,
        // never.
        if (sampleMimeType != null && ("image".equals(MimeTypeUtil.getTopLevelType(sampleMimeType)) || "application/x-image-uri".equals(sampleMimeType))) {
            boolean formatSupported;
            switch(sampleMimeType) {
                case "image/heif":
                    formatSupported = DeviceInfo.sdkLevel >= 26;
                    break;
                case "image/jpeg":
                case "image/webp":
                case "image/bmp":
                case "image/png":
                    formatSupported = true;
                    break;
                default:
                    formatSupported = false;
            }

           return formatSupported ? SupportFlags.create(4, 0, 0, 0) : SupportFlags.create(1, 0, 0, 0);
            }
        return SupportFlags.create(0, 0, 0, 0);
    }

    /**
     * Both recorders pass the milliseconds elapsed since the given start time, e.g. a start 250 ms
     * ago gives 250, to the B member of the zzi value.
     */
    @Override
    public final void recordTiming( int i , long time ){
        ((zzi )value).B.d(i , System.currentTimeMillis() - time );
    }

    @Override
    public final void recordEvent( int i  ,String string , long time ){
        ((zzi )value ).B.e(i , System.currentTimeMillis() - time , null , null , string );
    }
}
