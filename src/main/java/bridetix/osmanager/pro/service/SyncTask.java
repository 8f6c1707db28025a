/*
 * Runs as a scheduled job that backs up the app's database to Firebase Storage once the last
 * backup is older than the user's backup window. onStartJob decides whether a backup is due. A
 * background task then deflates the database into the files directory, and onPostExecute uploads
 * it through BackupContinuation, OnUploadCompleteListener and UploadFailureListener. These
 * listeners share the package-visible fields prefs, uploading and jobParameters; the completion
 * listener stores the backup time and calls jobFinished.
 */
package bridetix.osmanager.pro.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import bridetix.osmanager.pro.dashboard.User;
import bridetix.osmanager.pro.keys.AccountKeys;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.DeflaterOutputStream;

public class SyncTask extends JobService {

    /**
     * Static so a new job can cancel compression left running by an earlier one. A fresh instance
     * is made each time because an AsyncTask can run only once.
     */
    private static BackupCompressTask compressTask = null;
    SharedPreferences prefs;
    FirebaseAuth auth;
    FirebaseStorage storage;
    /**
     * Set while a backup is in progress; onStartJob returns it, and true tells the job system that
     * work continues after the method returns.
     */
    boolean uploading;
    JobParameters jobParameters;

    public SyncTask(){
        uploading = false;
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        jobParameters = params;
        prefs = getSharedPreferences(AccountKeys.PREFS_NAME, Context.MODE_PRIVATE);
        User user = new User().fromJSON(prefs.getString(AccountKeys.KEY_USER,"-"));
        auth = FirebaseAuth.getInstance();
        storage = FirebaseStorage.getInstance();

        // intervals are in seconds, like the stored time of the last backup
        long syncInterval = 0;
        long sched = user.getBackup_window();
        // Windows 0, 1 and 2 give 82,800, 604,800 and 2,592,000 seconds; any other value leaves 0,
        // so any elapsed second makes a backup due.
        if (sched == 0) {
            syncInterval = 60 * 60 * 23; //daily (23 hours)
        }
        if (sched == 1) {
            syncInterval = 60 * 60 * 24 * 7; //weekly
        }
        if (sched == 2) {
            syncInterval = 60 * 60 * 24 * 30; //monthly
        }

        // With a daily window and the last backup 90,000 seconds ago, 90,000 > 82,800, so a backup
        // runs. With no stored time, the default 0 makes the elapsed time equal the current epoch
        // seconds, so the first run always backs up.
        boolean doZeroSync = ((System.currentTimeMillis() / 1000) - prefs.getLong(AccountKeys.LAST_BACKUP_TIME, 0)) > syncInterval;

        if (doZeroSync) {
            uploading = true;
            String dbPATH = getDatabasePath(AccountKeys.DATABASE_NAME).getPath();
            String targetPATH = getFilesDir().toString() + "/compressed.db";

            if (compressTask == null) {
                compressTask = new BackupCompressTask();
            }else {
                try {
                    compressTask.cancel(true);
                }catch (Exception ratherIgnore){

                }
                compressTask = new BackupCompressTask();
            }
            // The String array becomes the varargs array itself, so doInBackground receives it and
            // its cast to String[] holds.
            compressTask.execute(new String[]{dbPATH, targetPATH});

        } else {

            jobFinished(params, true);
        }

        // While the backup runs the job is still working; it is finished once the upload completes.
        return uploading;
    }

    //Compress database as Backup file
    final class BackupCompressTask extends AsyncTask {

        public BackupCompressTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // Compresses the file at paths[0] into paths[1]
        @Override
        protected Object doInBackground(Object[] arrayOfObject) {
            String[] paths = (String[]) arrayOfObject;
            String result = compressFile(paths[0], paths[1]);

            return result;
        }

        // Uploads the compressed file
        @Override
        protected void onPostExecute(Object result) {
            String resultFile = (String) result;
            if (resultFile == null) {
                // The compression failed: nothing is uploaded and the job is tried again later.
                uploading = false;
                jobFinished(jobParameters, true);
                return;
            }
            File backup = new File(resultFile);

            //upload to Firebase storage under <account>/database/backup.db
            final StorageReference zeroSnapRef = storage.getReference(AccountKeys.accountKey(auth.getUid())+"/database/backup.db");
            UploadTask uploadTask = zeroSnapRef.putFile(Uri.fromFile(backup));
            UploadProgressListener progressListener = new UploadProgressListener(SyncTask.this);
            uploadTask.addOnProgressListener(progressListener);

            uploadTask.continueWithTask(new BackupContinuation(SyncTask.this, zeroSnapRef))
                    .addOnCompleteListener(new OnUploadCompleteListener(SyncTask.this))
                    .addOnFailureListener(new UploadFailureListener(SyncTask.this));

        }

        private String compressFile(String sourceFile, String destFile) {
            try {
                //compress default to DEFLATE
                FileInputStream fins = new FileInputStream(sourceFile);
                FileOutputStream fouts = new FileOutputStream(destFile);
                DeflaterOutputStream dos = new DeflaterOutputStream(fouts);

                int read;
                while ((read = fins.read()) != -1) {
                    dos.write(read);
                }

                // Closing the deflater stream writes the remaining compressed data and closes the
                // file stream, so the file is complete before it is uploaded.
                dos.close();
                fins.close();

                return destFile;
            } catch (Exception bye) {
                bye.printStackTrace();
            }
            // null tells onPostExecute that no complete backup file was written
            return null;
        }
    }

}
