package bridetix.osmanager;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import java.util.concurrent.FutureTask;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up for the screen tests: empty account store and storage, no user, AsyncTasks run on demand. */
public final class TestSupport {

    public static PausedExecutorService background;

    public static void reset() {
        FirebaseFirestore.reset();
        FirebaseStorage.reset();
        FirebaseAuth.getInstance().signOut();
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the queued AsyncTask work and the main looper until both are quiet. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (runBackground() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    /**
     * Runs the queued AsyncTask work off the main thread while the main looper keeps running, as on
     * a device: a task that waits for main-thread listeners (MainActivity's AccountPollTask) ends.
     */
    private static int runBackground() {
        FutureTask<Integer> run = new FutureTask<>(background::runAll);
        new Thread(run).start();
        try {
            while (!run.isDone()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            return run.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void done() {
        background.shutdownNow();
        ShadowPausedAsyncTask.reset();
    }
}
