/*
 * Reports a malfunction with a title, comments and any number of photos taken with the camera or
 * picked from the gallery. Each photo is compressed, and its Uri and file path are appended to two
 * parallel lists that back a horizontal thumbnail list. Both lists and the pending camera Uri
 * string are kept in the saved instance state, so they survive a recreation. Sending first posts
 * the damage through ServicesManager; addDamageCallback then uploads the collected paths under the
 * returned damage's id, and addDamageImagesCallback shows a success dialog that closes the screen.
 */
package gr.brivetia.injectionservice.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.adapters.HorizontalImageAdapter;
import gr.brivetia.injectionservice.fragments.BottomSheetFragment;
import gr.brivetia.injectionservice.managers.ServicesManager;
import gr.brivetia.injectionservice.models.Damage;
import gr.brivetia.injectionservice.models.User;
import gr.brivetia.injectionservice.utils.CompressUtils;
import gr.brivetia.injectionservice.utils.DBUtils;
import gr.brivetia.injectionservice.utils.Dialogs;
import gr.brivetia.injectionservice.utils.FileUtils;
import gr.brivetia.injectionservice.utils.OnChooseFromGalleryClickListener;
import gr.brivetia.injectionservice.utils.OnRemoveImageListener;
import gr.brivetia.injectionservice.utils.OnTakePictureClickListener;
import gr.brivetia.injectionservice.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MalfunctionActivity extends AppCompatActivity {

    private EditText malfunctionTitleEt, malfunctionCommentsEt;
    private Button malfunctionSend;
    private ImageButton malfunctionBack;
    private ImageView malfunctionUpload;
    /**
     * Content Uri handed to the camera as its output target.
     */
    private Uri photoUri;
    /**
     * String form of the camera target, read back in onActivityResult to locate the captured
     * photo; it is saved in instance state because the camera may run while this activity is
     * recreated.
     */
    private String photoUriString;
    private RecyclerView recyclerViewImages;
    /**
     * urisList and pathsList are parallel: index i in both refers to the same photo, and every add
     * and remove changes both.
     */
    private ArrayList<Uri> urisList = new ArrayList<>();
    private ArrayList<String> pathsList = new ArrayList<>();
    private TextView emptyListText;
    private String currentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_malfunction);
        setUpView();
        setUpListeners();
        // Kept across a recreation, e.g. while the camera app is in front
        if (savedInstanceState != null) {
            photoUriString = savedInstanceState.getString("photoUriString");
            // The restored lists replace the empty initial ones; the keys must match those written
            // in onSaveInstanceState.
            urisList = savedInstanceState.getParcelableArrayList("urisList");
            pathsList = savedInstanceState.getStringArrayList("pathsList");
            updateImageRecycler();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoUriString", photoUriString);
        outState.putParcelableArrayList("urisList", urisList);
        outState.putStringArrayList("pathsList", pathsList);
    }

    private void setUpView(){
        getWindow().setStatusBarColor(Color.parseColor(Utils.getSettings().getColorToolbarBg()));
        getWindow().setNavigationBarColor(Color.parseColor(Utils.getSettings().getColorPrimaryDark()));
        malfunctionTitleEt = findViewById(R.id.editTextMalfTitle);
        malfunctionCommentsEt = findViewById(R.id.editTextMalfComments);
        malfunctionSend = findViewById(R.id.buttonMalfSend);
        malfunctionUpload = findViewById(R.id.buttonMalfUpload);
        malfunctionBack = findViewById(R.id.imageButtonMalfBack);
        recyclerViewImages = findViewById(R.id.recyclerViewPhotos);
        emptyListText = findViewById(R.id.textViewSelectImageText);
    }

    private void setUpListeners() {
        malfunctionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        malfunctionSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no stored user, a blank User is used so getId() can still be called, and
                // the damage carries whatever id a new User holds.
                User user = new DBUtils().getUser();
                if (user==null){
                    user = new User();
                }
                // The first argument is an empty string; the id used for the image upload is read
                // from the damage passed to addDamageCallback.
                Damage damage = new Damage("",user.getId(),malfunctionTitleEt.getText().toString(),
                                 malfunctionCommentsEt.getText().toString());
                new ServicesManager().addDamage(MalfunctionActivity.this,damage);
            }
        });
        malfunctionUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bottom sheet offers two actions, and each checks its own permission before
                // starting. Request codes 3 and 4 are the ones onRequestPermissionsResult checks
                // to resume the right action.
                BottomSheetFragment fragment = new BottomSheetFragment(new OnTakePictureClickListener() {
                    @Override
                    public void onTakePictureClick() {
                        OnTakePictureClickListener.super.onTakePictureClick();
                        if (ContextCompat.checkSelfPermission(MalfunctionActivity.this,
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // requestPermission asks for camera and both storage permissions at
                            // once, even though only camera was checked here.
                            requestPermission(3);
                        } else {
                            dispatchTakePictureIntent();
                        }
                    }
                }, new OnChooseFromGalleryClickListener() {
                    @Override
                    public void onChooseFromGalleryClick() {
                        OnChooseFromGalleryClickListener.super.onChooseFromGalleryClick();
                        if (ContextCompat.checkSelfPermission(MalfunctionActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermission(4);
                        } else {
                            openGallery();
                        }
                    }
                });
                fragment.show(getSupportFragmentManager(), getString(BottomSheetFragment.TAG));
            }
        });
    }

    /**
     * Request code 2 marks a camera result in onActivityResult. The file and its Uri string come
     * from FileUtils.createImageFile, and that string is what onActivityResult later parses.
     */
    private void dispatchTakePictureIntent(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = createImageFile();
            Pair<File, String> pair = FileUtils.createImageFile(this);
            photoFile = pair.first;
            photoUriString = pair.second;
        } catch (IOException ex) {

        }
        // The camera starts only when a file was obtained; an exception thrown before any
        // assignment leaves photoFile null and nothing happens.
        if (photoFile != null) {
            // FileProvider only serves files under an authority declared for the app, so this
            // string must match that declaration.
            photoUri = FileProvider.getUriForFile(this, "gr.brivetia.injectionservice.provider", photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takePictureIntent, 2);
        }
    }

    private void openGallery() {
        // Request code 3 here is an activity result code, apart from the permission request code 3
        // used for the camera.
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is added for a cancelled capture or pick.
        if (resultCode==RESULT_CANCELED){
            return;
        }
        // For a camera capture the photo is written to the file given as EXTRA_OUTPUT, so the
        // returned data is ignored and the file is found through photoUriString.
        if (requestCode==2){
            File resultFile = FileUtils.getFile(this,Uri.parse(photoUriString));
            Uri uri = CompressUtils.compressImageFile(resultFile, this);
            urisList.add(uri);
            pathsList.add(FileUtils.getPath(this,uri));
            updateImageRecycler();
        }else if (requestCode==3){
            // For a gallery pick the chosen image's Uri arrives in data; without it there is
            // nothing to add.
            if (data == null){
                return;
            }
            File resultFile = FileUtils.getFile(this, data.getData());
            Uri uri = CompressUtils.compressImageFile(resultFile, this);
            urisList.add(uri);
            pathsList.add(FileUtils.getPath(this,uri));
            updateImageRecycler();
        }
    }

    /**
     * Rebuilds the layout manager and adapter on every change to the lists. The hint text shows
     * when the list is null or empty; INVISIBLE hides it but keeps its space in the layout.
     */
    private void updateImageRecycler(){
        if (urisList == null || urisList.size()==0) {
            emptyListText.setVisibility(View.VISIBLE);
        } else {
            emptyListText.setVisibility(View.INVISIBLE);
        }
        recyclerViewImages.setLayoutManager(new LinearLayoutManager(MalfunctionActivity.this, RecyclerView.HORIZONTAL, false));
        HorizontalImageAdapter adapter = new HorizontalImageAdapter(urisList, MalfunctionActivity.this,
                new OnRemoveImageListener() {
                    @Override
                    public void onRemoveImageClicked(int position) {
                        // The same position is removed from both lists so they stay aligned, and
                        // then the list is rebuilt.
                        OnRemoveImageListener.super.onRemoveImageClicked(position);
                        urisList.remove(position);
                        pathsList.remove(position);
                        updateImageRecycler();
                    }
                });
        recyclerViewImages.setAdapter(adapter);
    }

    private File createImageFile() throws IOException {
        // The timestamp keeps names in time order, and createTempFile adds its own characters
        // between prefix and suffix so two calls in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The app-specific pictures directory on external storage; this is where the file is
        // created.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName,".jpg",storageDir);
        currentPhotoPath = imageFile.getAbsolutePath();
        return imageFile;
    }

    private void requestPermission(int requestCode) {
        // If any of the three permissions is missing, all three are requested together, so the
        // result array order is read, write, camera. If all are already granted, nothing is
        // requested and no result callback follows.
        if (ContextCompat.checkSelfPermission(MalfunctionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(MalfunctionActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(MalfunctionActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers an empty result array
        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 3) {
            // The camera's answer is the third, after the two storage ones
            if (grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent();
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void addDamageCallback(Damage damage){
        // A null damage means the request failed, and no images are uploaded.
        if (damage==null){
            Dialogs.genericConnectionErrorDialog(this);
        }else {
            // The whole pathsList is sent under the new damage's id, including an empty list when
            // no photos were added.
            new ServicesManager().addDamageImages(this,pathsList,damage.getId());
        }
    }

    public void addDamageImagesCallback(int length) {
        Dialogs.addDamageSuccessDialog(this, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // The screen closes only after the user confirms the success dialog.
                sDialog.dismissWithAnimation();
                finish();
            }
        });
    }
}
