/*
 * Base screen for a painting app that keeps the view fields, drawing settings and palette, and
 * maps button ids to canvas actions, dialogs and file work. On resume it takes an image uri from a
 * send intent, hands itself to the canvas, flags a start image and then loads settings from the
 * activity's private preferences; on pause it writes them back and on stop it releases the canvas.
 * Saving and loading first check storage permissions on API 23 and up, and the request codes 2912
 * and 3012 tie each request to its branch in onRequestPermissionsResult. Subclasses supply
 * openSecurity and clearDrawing.
 */
package com.brilezo.gallegoFalcon.PDL.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.brilezo.gallegoFalcon.PDLNormalPT.R;

import java.io.File;
import java.io.FileOutputStream;

import drawing.DrawingCanvas;
import settings.DrawingSettings;
import settings.Palette;

/**
 * Abstract because openSecurity and clearDrawing have no body here; clearDrawing runs only after
 * the user confirms and the canvas has been cleared.
 */
public abstract class PaintActivityBase extends AppCompatActivity {

    /**
     * Both stay null until initSettings and loadPreferences create them, and onToolClicked reads
     * them without checks, so tool clicks rely on settings having been loaded.
     */
    private Palette palette;
    private DrawingSettings settings;

	/**
	 * Package-private and never assigned in this class; they are filled in from outside once the
	 * layout exists, and every method here that touches them assumes they are non-null.
	 */
	LinearLayoutCompat windowMore;
	LinearLayoutCompat windowMain;
	DrawingCanvas canvasView;
    LinearLayoutCompat fillingMask;
    LinearLayoutCompat buttonSecurity;
    LinearLayoutCompat buttonMoreApps;

    /**
     * When the app starts from a sending image operation, this uri stores the
     * received image uri
     */
    String imageUri;

    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // While this activity is in front, the hardware volume keys change the music stream rather
        // than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    protected void initSettings() {
        // Create the palette
        if (palette == null) palette = new Palette(this);
        // getPreferences gives a file private to this activity, so the keys read here and written
        // in savePreferences live only there.
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        loadPreferences(preferences);
    }

    /***
     * Restore preferences
     ***/
    protected void loadPreferences(SharedPreferences preferences) {
        // On first run the defaults apply: sound on, size 10, selected color index 0 and tool 1.
        // The key strings must match those written in savePreferences, including "tamano" for the
        // size.
        if (settings == null) settings = new DrawingSettings(this);
        settings.setSound(preferences.getBoolean("sound", true));
        settings.setSize(preferences.getInt("tamano", 10));
        settings.setSelectedColor(preferences.getInt("selectedColor", 0));
        settings.setTool(preferences.getInt("tool", 1));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs first so that a uri taken from a send intent is already in imageUri when the check
        // below reads it.
        handleSendIntent();

        // Save context to canvasView
        canvasView.setMain(this);

        // Load image if it was passed
        if (imageUri != null) {
            Log.d("PDL_MAIN", "START IMAGE: " + imageUri);
            // The canvas is only flagged here; imageUri stays set until loadImageFromUri or a
            // denied read permission clears it.
            canvasView.setStartImage(true);
        }

        initSettings();
    }

    /**
     * Get the intent that started the app; if there is an image attached, associate it to be
     * loaded when the current character is set up
     */
    private void handleSendIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND with a non-null type starting with "image/" and a non-null EXTRA_STREAM
        // replaces imageUri; any other intent leaves an earlier value untouched.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // There is a shared action taking place

            if (type.startsWith("image/")) {
                Uri imageUriFromIntent = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUriFromIntent != null) {
                    this.imageUri = imageUriFromIntent.toString();
                    Log.d("PDL_MAIN", "START IMAGE: " + imageUri);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes the current settings each time the activity leaves the foreground, so changes
        // survive a stop or process kill after onPause.
        savePreferences();
    }

    protected void savePreferences() {
        // A null settings means loadPreferences never ran, so nothing is written and the stored
        // values stay as they were. commit writes synchronously.
        if (settings != null) {
            // Object to access the application preferences
            SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
            // Editor for add the new preferences
            SharedPreferences.Editor editor = preferences.edit();

            editor.putBoolean("sound", settings.isSound());
            editor.putInt("selectedColor", settings.getSelectedColor());
            editor.putInt("tamano", settings.getSize());
            editor.putInt("tool", settings.getTool());

            // Save the preferences set
            editor.commit();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Released on every stop; the next onResume calls setMain on the canvas again before any
        // other canvas use here.
        canvasView.release();
    }


    // Methods for managing the drawing
    /**
     * Handles a click on a tool or menu button
     *
     * @param toolId Id of the clicked button
     **/

    public void onToolClicked(int toolId) {
        // The eraser paints with palette index 1, while pen and filler use the selected color
        // index; only the filler turns fill mode on, and the other two turn it off.
        if (toolId == R.id.buttonEraser) {
            // Se pulsa en el borrador
            canvasView.setColor(palette.getColor
                    (1));
            canvasView.setFill(false);
        }
        else if (toolId == R.id.buttonPen) {
            // Se pulsa en el lápiz
            canvasView.setColor(palette.getColor
                    (
                            settings.getSelectedColor
                                    ()
                    ));
            canvasView.setFill(false);
        }
        else if (toolId == R.id.buttonFiller) {
            // Se pulsa en el relleno
            canvasView.setColor(palette.getColor
                    (
                            settings.getSelectedColor
                                    ()
                    ));
            canvasView.setFill(true);
        }
        else if (toolId == R.id.sizer) {
            // Se pulsa en el tamaño
            canvasView.setSize
                    (
                            settings.getSize
                                    ()
                    );
        }
        else if (toolId == R.id.buttonClear) {
            // Se pulsa en el clear
            hideMenu();
            // Confirm dialog: Yes clears the canvas and then calls clearDrawing, so the subclass
            // hook always sees an already cleared drawing; No only dismisses.
            AlertDialog.Builder builder = new AlertDialog.Builder
                    (this);
            builder.setTitle(R.string.clean);
            builder.setPositiveButton
                    (R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    canvasView.clear();
                                    dialog.dismiss();
                                    // Executes functions to do with the
												// final of the clean response

                                    clearDrawing();
								}
							});
			builder.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
        else if (toolId == R.id.buttonMore) {
            // The only branch that shows the menu window; every other menu action hides it first.
            showMenu();
        }
        else if (toolId == R.id.buttonShare) {
            hideMenu();
            AlertDialog.Builder builder = new AlertDialog.Builder
                    (this);
            builder.setTitle(R.string.share);
            builder.setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface
                                                    dialog,
                                            int id) {
                            // shareImage is protected and may be overridden, so whatever thread it
                            // runs on is decided by the subclass.
                            shareImage();
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(R.string.no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show
                    ();
        }
        else if (toolId == R.id.buttonSave) {
            hideMenu();
            AlertDialog.Builder builder = new AlertDialog.Builder
                    (this);
            builder.setTitle(R.string.save);
            builder.setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            startSaving();
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton
                    (R.string.no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
            builder.create().show();
        }
        else if (toolId == R.id.buttonClose) {
            hideMenu();
        }
        else if (toolId == R.id.buttonSecurity) {
            // The subclass hook runs before the menu is hidden.
            openSecurity();
            hideMenu();
        }
        else if (toolId == R.id.buttonMoreApps) {
            hideMenu();
            // The target is read from the moreAppsDest string resource and opened with
            // ACTION_VIEW.
            Intent in = new Intent
                    (Intent.ACTION_VIEW, Uri.parse
                            (getString(R.string.moreAppsDest)));
            startActivity(in);
        }
            // A color button of the palette
        else {
            // Of the palette buttons only buttonBlack is handled: it selects black, palette
            // index 0, and applies it. Any other id does nothing.
            if (toolId == R.id.buttonBlack) {
                settings.setSelectedColor(0);
                canvasView.setColor(palette.getColor(settings.getSelectedColor()));

                // Sound plays only when enabled, and uses the same palette index as the color just
                // applied.
                if (settings.isSound()) {
                    palette.playColorSound(settings.getSelectedColor());
                }
            }
        }
    }

    abstract void openSecurity();

    abstract void clearDrawing();

    /** Hide the window of the menu */
    private void hideMenu() {
        windowMore.setVisibility(View.GONE);
        // Hiding the menu also raises the main window, so it is drawn above the menu layout;
        // showMenu does the reverse.
        windowMain.bringToFront();
    }

    /** It shows the window of the menu */
    private void showMenu(){
        windowMore.setVisibility(View.VISIBLE);
        windowMore.bringToFront();
    }

    /**
     * Shows or hides the mask; hiding it also invalidates the canvas so it is redrawn without the
     * mask.
     */
    public void setFillingVisible(boolean visible) {
        if (visible) {
            fillingMask.setVisibility(View.VISIBLE);
        }
        else {
            fillingMask.setVisibility(View.GONE);
            canvasView.invalidate();
        }
    }


    // Methods to read and write image files
    /**
     * Evaluates whether access to reading/writing in external memory and if
     * it is asked for it saves the drawing
     */
    private void startSaving() {
        Toast toast = Toast.makeText(getApplicationContext(),
                R.string.saving, Toast.LENGTH_SHORT);
        toast.show();

        // The toast is cancelled as soon as requestWritePermission returns, whether the save ran
        // or a permission prompt was only started.
        requestWritePermission();

        toast.cancel();
    }

    /**
     * If there is an image it loads it
     */
    public void loadImageWithPermission() {
        // On API 23 and up, a missing read permission starts a request with code 3012 and returns;
        // onRequestPermissionsResult then calls loadImageFromUri if granted. Below API 23 the load
        // runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] requiredPermission = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
            if (!hasPermissions(requiredPermission)) {
                ActivityCompat.requestPermissions
                        (this, requiredPermission, 3012);
                return;
            }
        }

        loadImageFromUri();
    }

    /**
     * Save the drawing in the app or activate the necessary permissions
     */
    private void requestWritePermission() {
        // Same pattern as loadImageWithPermission, with code 2912 and saveCanvas as the resumed
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] requiredPermission = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
            if (!hasPermissions(requiredPermission)) {
                ActivityCompat.requestPermissions
                        (this, requiredPermission, 2912);
                return;
            }
        }

        saveCanvas();
    }

    private void saveCanvas () {
        canvasView.saveImage();
    }

    public void showSaveResult(boolean saved) {
        if (saved)
            Toast.makeText(getApplicationContext(),
                    R.string.saved, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getApplicationContext(),
                    R.string.notSaved, Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the image with the image uri into the canvas
     */
    private void loadImageFromUri() {
        // Any Throwable from the load, including a null or unreadable uri, is logged and reported
        // with the notLoaded toast instead of being thrown.
        try {
            canvasView.loadImage
                    (getContentResolver(), imageUri);

        } catch (Throwable e) {
            Log.d("PDL_MAIN", "Error loading image from uri", e);
            Toast.makeText(getApplicationContext(),
                    R.string.notLoaded, Toast.LENGTH_SHORT).show();
        }
        // Cleared on success and failure alike, so the same uri is not loaded twice unless
        // onResume sets it again from the intent.
        imageUri = null;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults counts as a denial; only the first result is read because each
        // request asks for one permission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request is for saving an image
        if (requestCode == 2912) {
            // Request for permission
            if ((grantResults.length > 0) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                saveCanvas();
            } else {
                Toast.makeText(this, getString(R.string.notSaved), Toast.LENGTH_LONG).show();
            }
        // The request is for loading an image from Uri
        } else if (requestCode == 3012) {
            // Request for permission
            if ((grantResults.length > 0) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                loadImageFromUri();
            } else {
                Toast.makeText(this, getString(R.string.notLoaded), Toast.LENGTH_LONG).show();

                // The incoming image is deleted; if the permission is adjusted,
				// to not load it
                imageUri = null;
            }

        }
    }

    // Methods for the sharing of the image
    protected void shareImage() {
        // Nothing happens when the canvas has no bitmap.
        Bitmap bitmap = canvasView.getBitmap();
        if (bitmap != null) {
            try {

                // The drawing is written as JPEG at quality 80 to cache/image/screen.jpg,
                // overwriting the previous share, and exposed through a FileProvider whose
                // authority comes from the fileProvider string resource.
                File imagesFolder = new File(getCacheDir(), "image");
                imagesFolder.mkdirs();
                File file = new File(imagesFolder, "screen.jpg");
                FileOutputStream stream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                stream.close();

                Uri uri = FileProvider.getUriForFile
                        (this,
                                getString(R.string.fileProvider), file);

                // The read grant on the chooser intent lets the receiving app open the content uri
                // without storage permission.
                startActivity(ShareCompat.IntentBuilder.from(this)
                        .setType("image/jpg")
                        .setChooserTitle(getString(R.string.app_name))
                        .setStream(uri)
                        .createChooserIntent().addFlags
                        (Intent.FLAG_GRANT_READ_URI_PERMISSION));
            } catch (Throwable e) {
                // Failures are only logged; the user gets no toast.
                Log.e("PDL_MAIN", "Error sharing: " + e.getMessage(), e);
            }
        }
    }

    // Methods to verify the necessary permissions


    private boolean hasPermissions(String ... requiredPermissions) {
        // Returns true below API 23 or for a null array, and false at the first permission that is
        // not granted; an empty array also gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requiredPermissions != null) {
            for (String permission : requiredPermissions) {
                int result = ContextCompat.checkSelfPermission
                        (this, permission);

                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


}
