/*
 * Checks on a background thread whether the device has an active, connected network. It then hands
 * the answer to the callback in onPostExecute, which AsyncTask runs on the main thread.
 */
package bridetix.osmanager.pro.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import bridetix.osmanager.pro.util.UiUtils;

/**
 * Tells the callback whether the device has a connected network.
 */
public final class ConnectionCheckTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final UiUtils.ResultCallback callback;

    public ConnectionCheckTask(Context context, UiUtils.ResultCallback callback) {
        // Keeping the application context means the task holds no reference to the Context passed
        // in, which may be an Activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, info is null, which counts as offline.
        return info != null && info.isConnected();
    }

    @Override
    protected void onPostExecute(Boolean online) {
        callback.onResult(online);
    }
}
