/*
 * ViewModel holding one String LiveData field, which starts null until a caller assigns it.
 */
package app.media;

public final class DownloadViewModel extends androidx.lifecycle.ViewModel {
    public androidx.lifecycle.MutableLiveData<String> liveData;
}
