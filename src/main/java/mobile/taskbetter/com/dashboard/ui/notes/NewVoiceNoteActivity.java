/*
 * Records voice notes from the microphone into an app-private file, lets the user play back what
 * has been recorded so far and then keep recording, and hands the finished file to a save dialog.
 * When opened with a positive note id, it instead downloads an existing note from Firebase Storage
 * and only plays it. The click handlers, the onRecord/onPlay dispatchers and saveVoiceNote all
 * read and change shared state: recorder, player, existBeforeFile, beforeFileName, attached and
 * fileName. Audio recorded after a playback goes to a second "-new" file, which mergeRecordings
 * appends to the first, so start, play, record, save yields one file. onStop releases the recorder
 * and player, and onDestroy deletes the working files.
 */
package mobile.taskbetter.com.dashboard.ui.notes;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import mobile.taskbetter.com.R;
import mobile.taskbetter.com.dashboard.ui.dialogs.SaveNoteDialog;
import mobile.taskbetter.com.model.NoteResponse;

// this class will record, play and save voice notes records
public class NewVoiceNoteActivity extends AppCompatActivity {
    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    /**
     * Static, so these paths are shared by every instance of the activity; onCreate resets them
     * each time. fileName is where the recorder writes, beforeFileName is the earlier recording
     * kept while a later segment is recorded, and fileNameDownload is the local copy of a
     * downloaded note.
     */
    private static String locate, beforeFileName, fileName, fileNameDownload;
    /**
     * existBeforeFile turns true once startPlaying has played a recording in record mode, so the
     * next recording must go to a separate file and be merged. attached is true while such a later
     * segment's recorder is live and not yet stopped.
     */
    private boolean existBeforeFile = false, attached = false;
    private Context mContext;
    private TextView startTimeField, endTimeField;
    private MediaRecorder recorder = null;
    /**
     * True while the recorder is paused; the record button uses it to choose between pausing and
     * resuming.
     */
    private boolean pauseRecording = false;
    private MediaPlayer player = null;
    /**
     * True after playback is paused or has completed; the play button then resumes instead of
     * starting over.
     */
    private boolean pausePlaying = false;
    private ImageButton recordButtonStart, recordButtonPause, recordButtonEnd, playButtonStart, playButtonPause;
    private Chronometer chronometerRecord;
    public LinearLayout llPlaying;
    private SeekBar sbPlaying;
    private FirebaseStorage storage;
    /**
     * Milliseconds: startTime is the playback position (saved on pause, restored on resume) and
     * finalTime is the track duration.
     */
    private double startTime = 0, finalTime = 0;
    /**
     * Handler created without a looper argument, so it binds to the thread that constructs the
     * activity; UpdateSongTime is posted to it.
     */
    private Handler myHandler = new Handler();
    /**
     * Negative offset saved at pause. After 5 s of recording, base is now minus 5000, so this
     * becomes -5000; on resume, base = now - 5000 and the chronometer continues from 0:05.
     */
    private long timeWhenStopped = 0;
    private boolean permissionToRecordAccepted = false;
    private String[] permissions = {Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_voice_note);
        setTitle("New Voice Note");
        mContext = this;
        storage = FirebaseStorage.getInstance("gs://PROJECT_ID.appspot.com");
        LinearLayout llRecording = findViewById(R.id.llRecording);
        llPlaying = findViewById(R.id.llPlaying);
        // Requires extras on the launching intent. A noteId above 0 selects playback mode and
        // hides the recording controls; 0 or a missing id selects record mode and hides the
        // playback controls.
        int id = getIntent().getExtras().getInt("noteId", 0);
        if (id > 0) {
            llRecording.setVisibility(View.GONE);
        } else {
            llPlaying.setVisibility(View.GONE);
        }
        locate = getFilesDir().getAbsolutePath();
        beforeFileName = null;
        // Both paths sit in the app's private files directory; startRecording may later extend
        // fileName with "-new".
        fileName = locate + "/audiorecordtest";
        fileNameDownload = locate + "/audioplaytest";
        // Requested on every creation; a denial finishes the activity in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_RECORD_AUDIO_PERMISSION);
        recordButtonStart = findViewById(R.id.btnRecordStart);
        recordButtonPause = findViewById(R.id.btnRecordPause);
        recordButtonEnd = findViewById(R.id.btnRecordEnd);
        playButtonStart = findViewById(R.id.btnPlayingStart);
        playButtonPause = findViewById(R.id.btnPlayingPause);
        Button btnSaveVoiceNote = findViewById(R.id.btnSaveVoiceNote);
        chronometerRecord = findViewById(R.id.chronometerRecord);
        sbPlaying = findViewById(R.id.sbPlaying);
        startTimeField = findViewById(R.id.startTimeField);
        endTimeField = findViewById(R.id.endTimeField);

        // The record button acts as a state machine. The first press starts the recorder and
        // timer, the next press pauses, and a later press resumes. If playback is running, a press
        // stops it first, and the following press starts a new segment.
        recordButtonStart.setOnClickListener(view -> {
            // setBackgroundTintList needs API 21, so the tint is skipped on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                changeColorRecord(0);
            }
            recordButtonStart.setBackgroundResource(R.drawable.ic_baseline_pause_24);
            if (recorder == null) {
                // Resetting the base makes the chronometer count from zero for a new recording.
                chronometerRecord.setBase(SystemClock.elapsedRealtime());
                chronometerRecord.start();
                onRecord(0);
            } else if (pauseRecording == false) {
                onRecord(1);
                timeWhenStopped = chronometerRecord.getBase() - SystemClock.elapsedRealtime();
                chronometerRecord.stop();
                pauseRecording = true;
                recordButtonStart.setBackgroundResource(R.drawable.ic_baseline_radio_button_checked_24);
            } else if (pausePlaying == false && player != null) {
                // A press during playback first stops it; a paused recording with nothing
                // playing resumes below.
                onPlay(3);
                pausePlaying = true;
                recordButtonStart.setBackgroundResource(R.drawable.ic_baseline_radio_button_checked_24);
            } else {
                // Applying the saved negative offset continues the timer from where it paused
                // instead of restarting at zero.
                chronometerRecord.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                chronometerRecord.start();
                pauseRecording = false;
                // After a playback, the earlier recorder has already been stopped and released, so
                // a new recorder is started into the "-new" file and marked attached. Otherwise
                // the paused recorder is resumed, which onRecord(2) does only on API 24 and above.
                if (existBeforeFile) {
                    attached = true;
                    onRecord(0);
                } else {
                    onRecord(2);
                }
            }
        });

        // Pauses an active recording and then plays what was recorded; startPlaying stops the
        // recorder (or merges segments) so the file can be read.
        recordButtonPause.setOnClickListener(view -> {
            if (recorder != null) {
                if (pauseRecording == false) {
                    onRecord(1);
                    timeWhenStopped = chronometerRecord.getBase() - SystemClock.elapsedRealtime();
                    chronometerRecord.stop();
                    pauseRecording = true;
                }
                onPlay(0);
            } else {
                Toast.makeText(getBaseContext(), "Please, Start Recording", Toast.LENGTH_SHORT).show();
            }
        });

        // Both the end button and the save button finish the recording through saveVoiceNote.
        recordButtonEnd.setOnClickListener(view -> {
            saveVoiceNote();
        });

        btnSaveVoiceNote.setOnClickListener(view -> {
            saveVoiceNote();
        });

        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(getIntent().getExtras().getString("title", ""));

        // Only playback mode downloads a note; the URL extra is resolved to a Storage reference
        // and written to fileNameDownload.
        if (llPlaying.getVisibility() == View.VISIBLE) {
            final String url = getIntent().getExtras().getString("url", "");
            Log.e("URL", url);
            StorageReference httpsReference = storage.getReferenceFromUrl(url);
            File downloadFile = new File(fileNameDownload);
            // The download runs asynchronously. The success callback does nothing; startPlaying
            // later reads the file from fileNameDownload.
            httpsReference.getFile(downloadFile)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            Toast.makeText(mContext, getString(R.string.somthing_happening_worn), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        }
                    });
        }

        // Resumes a paused playback, ignores presses while audio is already playing, and otherwise
        // starts playback from the beginning and sets up the seek bar and time labels.
        playButtonStart.setOnClickListener(view -> {
            if (pausePlaying == true) {
                onPlay(2);
                pausePlaying = false;
            } else if (player != null && player.isPlaying()) {
                return;
            } else {
                pausePlaying = false;
                onPlay(0);
                finalTime = player.getDuration();
                startTime = player.getCurrentPosition();
                // The seek bar range is the duration in milliseconds, so progress and seekTo use
                // the same unit.
                sbPlaying.setMax((int) finalTime);
                // Splits milliseconds into minutes and leftover seconds: 125000 ms gives 2 minutes
                // and 125 - 120 = 5 seconds, shown as "2 m, 5 s".
                endTimeField.setText(String.format("%d m, %d s",
                        TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
                startTimeField.setText(String.format("%d m, %d s",
                        TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
                startTime = 0;
                sbPlaying.setProgress((int) startTime);
                // Starts the 100 ms loop that moves the seek bar and start label; it stops once
                // player is null.
                myHandler.postDelayed(UpdateSongTime, 100);
            }
        });

        // Pauses only when playback is not already marked paused, so repeated presses don't
        // overwrite the saved position.
        playButtonPause.setOnClickListener(view -> {
            if (pausePlaying == false) {
                onPlay(1);
                pausePlaying = true;
            }
        });

        // This is event handler thumb moving event
        sbPlaying.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The flag is true only for user drags, so the progress set by UpdateSongTime does
                // not seek the player back to itself.
                if (b && player != null) {
                    player.seekTo(i);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Finishes the recording: stops any live recorder, merges segments, checks that a file exists,
     * resets the recording state, and opens the save dialog with the base file path.
     */
    public void saveVoiceNote() {
        if (recorder != null) {
            timeWhenStopped = 0;
            chronometerRecord.stop();
            pauseRecording = false;
            // A live recorder is stopped here, so its file is complete before the merge or the
            // save: the first recording, or a segment started after playback. The recorder that a
            // playback used is already released.
            if (attached || !existBeforeFile) {
                onRecord(3);
            }
        }
        // Appends the "-new" segment to the first recording and deletes it, so beforeFileName then
        // holds all the audio.
        if (existBeforeFile && beforeFileName != null) {
            mergeRecordings(beforeFileName, fileName);
            attached = false;
            fileName = beforeFileName;
        }
        // With no file on disk, nothing was recorded, so the user is prompted and no dialog opens.
        if (!new File(fileName).exists()) {
            Toast.makeText(mContext, "Please, Start Recording", Toast.LENGTH_SHORT).show();
            return;
        }
        // beforeFileName is always the original base path, so after a merge this is the merged
        // file. Resetting the state here means the next recording starts fresh.
        fileName = locate + "/audiorecordtest";
        existBeforeFile = false;
        beforeFileName = null;
        attached = false;
        // Only drops the reference; a recorder that is still live was stopped and released above,
        // and one used by a playback was released in startPlaying.
        recorder = null;
        // The dialog receives the Storage instance and the local file path to save.
        SaveNoteDialog.newInstance(mContext, storage, new NoteResponse(1, "", ""), fileName).show(getSupportFragmentManager(), "emailDialog");
    }

    /**
     * Deletes the working files when the activity goes away; File.delete returns false without
     * throwing for a path that does not exist.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        new File(fileName).delete();
        if (beforeFileName != null) {
            new File(beforeFileName).delete();
        }
        new File(fileNameDownload).delete();
    }

    /**
     * Highlights one record-row button with the primary color and dims the others: 0 highlights
     * start, 1 pause and 2 end. Any other value leaves the tints unchanged.
     */
    public void changeColorRecord(int type) {
        switch (type) {
            case 0:
                recordButtonStart.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                recordButtonPause.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black_light)));
                recordButtonEnd.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black_light)));
                break;
            case 1:
                recordButtonStart.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black_light)));
                recordButtonPause.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                recordButtonEnd.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black_light)));
                break;
            case 2:
                recordButtonStart.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black_light)));
                recordButtonPause.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black_light)));
                recordButtonEnd.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                break;
        }
    }

    /**
     * Same scheme for playback: 0 highlights play and 1 highlights pause.
     */
    public void changeColorPlay(int type) {
        switch (type) {
            case 0:
                playButtonStart.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                playButtonPause.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black_light)));
                break;
            case 1:
                playButtonStart.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black_light)));
                playButtonPause.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                break;
        }
    }

    /**
     * Releases the media objects when the activity is no longer visible; with recorder null, the
     * next record press starts a new recorder from the first branch.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        if (player != null) {
            player.release();
            player = null;
        }
    }

    // update start time text every 100 mls
    private Runnable UpdateSongTime = new Runnable() {
        // Reads the current position, updates the label and seek bar, and reposts itself every 100
        // ms while a player exists. Once stopPlaying or onStop sets player to null, the loop ends.
        public void run() {
            if (player != null) {
                startTime = player.getCurrentPosition();
                startTimeField.setText(String.format("%d m, %d s",
                        TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
                sbPlaying.setProgress((int) startTime);
                myHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Finishes the activity unless the record permission is granted. A result for any other
     * request code leaves the flag unchanged, initially false, so that also finishes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            permissionToRecordAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        if (!permissionToRecordAccepted) finish();
    }

    /**
     * Maps the codes to recorder actions: 0 start, 1 pause, 2 resume, 3 stop. Pause and resume use
     * MediaRecorder methods added in API 24, so on older devices those codes do nothing.
     */
    private void onRecord(int type) {
        switch (type) {
            case 0:
                startRecording();
                break;
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pauseRecording();
                }
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    continueRecording();
                }
                break;
            case 3:
                stopRecording();
                break;
        }
    }

    /**
     * Maps the codes to player actions: 0 start, 1 pause, 2 resume, 3 stop and release.
     */
    private void onPlay(int type) {
        switch (type) {
            case 0:
                startPlaying();
                break;
            case 1:
                pausePlaying();
                break;
            case 2:
                continuePlaying();
                break;
            case 3:
                stopPlaying();
                break;
        }
    }

    /**
     * In playback mode, plays the downloaded file. In record mode, it first ends the current
     * recording so its file can be read: it plays the merged file when an earlier segment exists,
     * or stops the first recorder and plays fileName.
     */
    private void startPlaying() {
        try {
            if (llPlaying.getVisibility() == View.VISIBLE) {
                player = new MediaPlayer();
                player.setDataSource(fileNameDownload);
            } else {
                // No recorder means nothing has been recorded yet.
                if (recorder == null) {
                    Toast.makeText(getBaseContext(), "Please, Start Recording", Toast.LENGTH_SHORT).show();
                    return;
                } else if (player != null && player.isPlaying()) {
                    return;
                } else if (existBeforeFile && beforeFileName != null) {
                    // A segment recorded after playback is stopped first, so its file is complete
                    // before the merge.
                    if (attached) {
                        recorder.stop();
                        recorder.release();
                    }
                    // Appends the "-new" segment onto beforeFileName and deletes it, so the
                    // playback covers everything recorded so far.
                    mergeRecordings(beforeFileName, fileName);
                    attached = false;
                    player = new MediaPlayer();
                    player.setDataSource(beforeFileName);
                } else {
                    // The first playback stops and releases the recorder so the file is finalized;
                    // a failing stop is only logged, and playback still tries to open the file.
                    try {
                        recorder.stop();
                        recorder.release();
                    } catch (Exception ex) {
                        Log.e("VoiceNote", "Error: " + ex.getMessage());
                    }
                    player = new MediaPlayer();
                    player.setDataSource(fileName);
                }
                // Marks that an earlier recording exists, so the next startRecording writes to a
                // separate "-new" file. The released recorder stays referenced, which makes the
                // record button take its pause, resume and new-segment branches instead of
                // starting over.
                existBeforeFile = true;
                pausePlaying = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    changeColorRecord(1);
                }
                recordButtonStart.setBackgroundResource(R.drawable.ic_baseline_pause_24);
            }
            // prepare is synchronous here and may throw IOException, which the catch below turns
            // into a toast.
            player.prepare();
            player.start();
            // At the end of playback, the player is released and playback is marked paused. A
            // later record press, with player null, then reaches the resume branch and records a
            // new segment.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    onPlay(3);
                    pausePlaying = true;
                    recordButtonStart.setBackgroundResource(R.drawable.ic_baseline_radio_button_checked_24);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        changeColorRecord(0);
                    }
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                changeColorPlay(0);
            }
            Toast.makeText(getBaseContext(), "Playing Started", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(getBaseContext(), getString(R.string.somthing_happening_worn), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the position at the moment of pausing so continuePlaying can return to it.
     */
    private void pausePlaying() {
        if (player != null) {
            player.pause();
            startTime = player.getCurrentPosition();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                changeColorPlay(1);
            }
            Toast.makeText(getBaseContext(), "Playing Paused", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getBaseContext(), "Please, Start Playing", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restarts the player and seeks to the position saved by pausePlaying.
     */
    private void continuePlaying() {
        if (player != null) {
            player.start();
            player.seekTo((int) startTime);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                changeColorPlay(0);
            }
            Toast.makeText(getBaseContext(), "Continue Playing", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getBaseContext(), "Please, Start Playing", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Releasing the player and nulling it also ends the UpdateSongTime loop.
     */
    private void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
            Toast.makeText(getBaseContext(), "Playing Finished", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getBaseContext(), "Please, Start Playing", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a new MediaRecorder. Once a playback has happened, the first call keeps the base path
     * in beforeFileName and records into "...audiorecordtest-new"; later segments reuse that
     * "-new" path, which each merge deletes.
     */
    private void startRecording() {
        try {
            if (existBeforeFile && beforeFileName == null) {
                beforeFileName = fileName;
                fileName += "-new";
            }
            // MediaRecorder requires this order: source, then output format, then output file and
            // encoder, then prepare, and start only after prepare.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // AMR_NB is used for both the container and the encoder; mergeRecordings relies on
            // this format's fixed header to join segments by appending bytes.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setOutputFile(fileName);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
            if (existBeforeFile) {
                Toast.makeText(mContext, "Continue Recording", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "Recording Started", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            Toast.makeText(mContext, getString(R.string.somthing_happening_worn), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * MediaRecorder.pause exists only from API 24, hence the annotation and the version check in
     * onRecord.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void pauseRecording() {
        if (recorder != null) {
            recorder.pause();
            Toast.makeText(getBaseContext(), "Recording Paused", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getBaseContext(), "Please, Start Recording", Toast.LENGTH_SHORT).show();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void continueRecording() {
        if (recorder != null) {
            recorder.resume();
            Toast.makeText(getBaseContext(), "Continue Recording", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getBaseContext(), "Please, Start Recording", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops and releases the recorder, then nulls it so later checks see no active recording.
     */
    private void stopRecording() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                changeColorRecord(2);
            }
            Toast.makeText(getBaseContext(), "Recording Finished", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getBaseContext(), "Please, Start Recording", Toast.LENGTH_SHORT).show();
        }
    }

    // appends the second recording to the first, skipping its 6-byte AMR header
    private Void mergeRecordings(String... params) {
        try {
            // params[0] is the file that gets appended to, and params[1] is the segment that is
            // read and then deleted.
            String outputPath = params[0];
            String inputPath = params[1];
            File outputFile = new File(outputPath);
            // The true flag opens the output in append mode, so the existing recording is kept and
            // the new bytes go after it.
            FileOutputStream outputStream = new FileOutputStream(outputFile, true);
            File inputFile = new File(inputPath);
            FileInputStream inputStream = new FileInputStream(inputFile);
            Log.d("doInBackground", "Length of outputFile: " + outputFile.length() + " and Length of inputFile: " + inputFile.length());
            // Reads the whole segment into memory; the length is cast to int.
            int fileSize = (int) inputFile.length();
            byte[] fileBytes = new byte[fileSize];
            inputStream.read(fileBytes);
            // A 1006-byte segment yields 1000 appended bytes. A segment under 6 bytes gives a
            // negative array size, which throws and is logged by the catch below.
            byte[] newFileBytes = new byte[fileSize - 6];
            for (int i = 6; i < fileSize; i++) {
                newFileBytes[i - 6] = fileBytes[i];
            }
            outputStream.write(newFileBytes);
            // Deletes the source segment once its bytes have been written.
            Log.d("doInBackground", "New recording deleted after merging: " + new File(inputPath).delete());
            Log.d("doInBackground", "Successfully merged the two Voice Message Recordings");
            Log.d("doInBackground", "Length of outputFile after merging: " + outputFile.length());
        } catch (Exception e) {
            Log.e("doInBackground", "Error while merging audio file: " + e.getMessage());
        }
        // The return type is the boxed Void, so the only possible return value is null.
        return null;
    }
}
