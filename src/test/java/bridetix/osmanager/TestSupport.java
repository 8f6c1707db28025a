package bridetix.osmanager;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import java.util.concurrent.FutureTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up for the screen tests: empty account store and storage, no user, AsyncTasks run on demand. */
public final class TestSupport {

    public static PausedExecutorService background;

    public static void reset() {
        FirebaseFirestore.reset();
        FirebaseStorage.reset();
        FirebaseAuth.getInstance().signOut();
        // Each test gets a fresh executor, so AsyncTask work queued by an earlier test never runs
        // in this one; done() shuts it down.
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the queued AsyncTask work and the main looper until both are quiet. */
    public static void settle() {
        // This runs at most 20 rounds. It ends early once a round runs no background task, after
        // one last idle for callbacks that task posted. If work keeps queuing, it returns silently
        // after the 20th round.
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
                // Idling while waiting is what lets such a task finish; waiting on run.get() alone
                // would never return.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            // This is the count of tasks runAll ran; zero tells settle() the queue is empty.
            return run.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a date field, picks the day in the date dialog it opens and presses OK. */
    public static void pickDate(View field, Calendar day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    public static void done() {
        background.shutdownNow();
        ShadowPausedAsyncTask.reset();
    }
}
