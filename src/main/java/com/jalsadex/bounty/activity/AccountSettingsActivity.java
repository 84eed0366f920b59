/*
 * Shows the signed-in user's account settings and lets them change their profile picture. The
 * avatar is drawn at once from a cached URL, then replaced when GetUserSettingsAsyncTask returns
 * the server's settings. One shared click listener does three jobs: it sends the text rows to
 * other activities, opens the web rows in a browser, and opens a dialog for a camera or gallery
 * picture. Picked images come back through onActivityResult and go to resizeImage. On the crop
 * result the file at tempPath is decoded, compressed and Base64-encoded, then sent with
 * SetUserSettingsAsyncTask; on success the reply message becomes the new cached avatar URL.
 */
package com.jalsadex.bounty.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.async.GetUserSettingsAsyncTask;
import com.jalsadex.bounty.async.SetUserSettingsAsyncTask;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.common.GetImagePath;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.Results;
import com.jalsadex.bounty.entity.UserInfo;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.lib_utils.ConvertUtils;
import com.lib_utils.ImageUtils;
import com.lib_utils.PermissionHelper;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.net.URI;
import java.util.List;

public class AccountSettingsActivity extends BaseActivity {
    /**
     * Filled in initView rather than findViewById, and clickable like the change-photo row. It
     * shows the cached avatar first and then the server one.
     */
    private ImageView ivAvater;
    private TextView tvAccountInfo;
    private TextView tvNotiOptions;
    private TextView tvMyPictures;
    private TextView tvMyGardens;
    private TextView tvChangeName;
    private TextView tvChangeImage;
    private TextView tvChangeAvater;
    /**
     * Output location handed to the camera app; read back in onActivityResult, so it must be set
     * before request 41 starts. It is kept in the saved instance state, in case the screen is
     * recreated while the camera app is in front.
     */
    private Uri cameraPhotoUri;
    /**
     * Stays null until the server reply parses; until then gotoAccountInfo opens the next screen
     * without a mobile number.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera URI is restored before the views are built, so a camera result delivered
        // after recreation still finds its file.
        if (savedInstanceState != null) {
            cameraPhotoUri = savedInstanceState.getParcelable("getPhotoUri");
        }
        setContentView(R.layout.activity_account_settings);
        // The order matters: initView assigns ivAvater and findViewById assigns the text views,
        // and setListener dereferences both.
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate, or the restored URI is null after
        // recreation.
        outState.putParcelable("getPhotoUri", cameraPhotoUri);
    }

    @Override
    protected void initView() {
        super.initView();

        mta(this, Const.MTA.AccountSettings);
        initLandscapeUI(this, R.string.uppercase_my_account_settings);
        setMoreOptionDismiss();
        setHomeVisible();
        setTitleIcon(R.drawable.icon_silde_account_title);

        ivAvater = (ImageView) findViewById(R.id.iv_avater);
        // The cached URL gives an immediate picture; the default icon is used both while loading
        // and when the URL fails or is absent.
        Picasso.with(mContext).load(Devices.getInstance().loadAvaterUrlFormShare(mContext))
                .placeholder(R.drawable.icon_avater_default)
                .error(R.drawable.icon_avater_default).fit().centerInside().into(ivAvater);
        getUserSettings();
    }

    private void getUserSettings() {
        GetUserSettingsAsyncTask getUserSettingsAsyncTask = new GetUserSettingsAsyncTask(mContext,
                BaseApplication.currentUserID);
        // The listener is attached only after execute() is called.
        getUserSettingsAsyncTask.execute();
        getUserSettingsAsyncTask
                .setOnTaskReturnListener(new GetUserSettingsAsyncTask.OnTaskReturnListener() {
                    @Override
                    public void returnResult(String result) {
                        // A reply that fails to parse gives null, which leaves both the displayed
                        // avatar and the cached URL unchanged.
                        userInfo = UserInfo
                                .jsonStrToObject(result, UserInfo.class);
                        if (userInfo != null) {
                            // Caching the server URL lets the next opening of this screen show the
                            // current avatar before the request completes.
                            Devices.getInstance().saveAvaterUrlToShare(mContext, userInfo.getImgUrl(mContext));
                            Picasso.with(mContext).load(userInfo.getImgUrl(mContext))
                                    .placeholder(R.drawable.icon_avater_default)
                                    .error(R.drawable.icon_avater_default).fit().centerInside().into(ivAvater);
                        }
                    }
                });
    }

    @Override
    protected void findViewById() {
        tvAccountInfo = (TextView) findViewById(R.id.tv_account_info);
        tvNotiOptions = (TextView) findViewById(R.id.tv_noti_options);
        tvMyPictures = (TextView) findViewById(R.id.tv_my_pictures);
        tvMyGardens = (TextView) findViewById(R.id.tv_my_gardens);
        tvChangeName = (TextView) findViewById(R.id.tv_change_name);
        tvChangeImage = (TextView) findViewById(R.id.tv_change_gardens_pic);
        // The six web rows get the shared listener here rather than in setListener; each one maps
        // to a fixed URL in the listener.
        findViewById(R.id.layout_facebook).setOnClickListener(onClickListener);
        findViewById(R.id.layout_twitter).setOnClickListener(onClickListener);
        findViewById(R.id.layout_youtube).setOnClickListener(onClickListener);
        findViewById(R.id.layout_instagram).setOnClickListener(onClickListener);
        findViewById(R.id.layout_pinterest).setOnClickListener(onClickListener);
        findViewById(R.id.layout_aerogarden_blog).setOnClickListener(onClickListener);

        tvChangeAvater = (TextView) findViewById(R.id.tv_add_change_photo);
    }

    @Override
    protected void setListener() {
        tvAccountInfo.setOnClickListener(onClickListener);
        tvNotiOptions.setOnClickListener(onClickListener);
        tvMyPictures.setOnClickListener(onClickListener);
        tvMyGardens.setOnClickListener(onClickListener);
        tvChangeAvater.setOnClickListener(onClickListener);
        tvChangeImage.setOnClickListener(onClickListener);
        tvChangeName.setOnClickListener(onClickListener);
        // The avatar image and the tv_add_change_photo row both open the same picture dialog.
        ivAvater.setOnClickListener(onClickListener);
    }

    @Override
    protected void refresh() {
    }

    /**
     * Reuses the multi-operation dialog layout: the delete button is hidden and the paste and
     * rename buttons are relabelled as take picture and from gallery.
     */
    private void createModifyAvaterDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_multioperation, null);
        dialogView.findViewById(R.id.dialog_delete).setVisibility(View.GONE);

        Button btnTakePictures = (Button) dialogView.findViewById(R.id.dialog_paste);
        Button btnFromGallery = (Button) dialogView.findViewById(R.id.dialog_rename);
        btnTakePictures.setText(mRes.getString(R.string.take_picture));
        btnFromGallery.setText(mRes.getString(R.string.from_gallery));

        final Dialog dialog = CustomDialogFactory.createMultiOperationDialog(mContext,
                "Add/Edit Profile Picture", dialogView, false);
        dialog.show();
        btnTakePictures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without external storage the tap does nothing except close the dialog.
                if (isSdcardExisting()) {
                    // If the check passes, the camera opens at once; otherwise AndPermission asks
                    // for storage and camera access under request code 3, and listener starts the
                    // camera when access is granted.
                    if (PermissionHelper.checkPermissionResult(AccountSettingsActivity.this,
                            PermissionHelper.START_PERMISSIONS, 3)) {
                        takePictureBySystem();
                    } else {
                        AndPermission.with(AccountSettingsActivity.this)
                                .requestCode(3)
                                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .callback(listener)
                                .start();
                    }
                }
                // The dialog closes whatever the branch, even while a permission prompt is still
                // showing.
                dialog.cancel();
            }
        });
        btnFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // The chosen image comes back in onActivityResult as data.getData() under
                // GOTO_IMAGE.
                startActivityForResult(intent, Const.RequestCode.GOTO_IMAGE);
                dialog.cancel();
            }
        });
    }

    private void takePictureBySystem() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Stored in the field before launch because the camera reply carries no URI;
        // onActivityResult reads the field to find the photo.
        cameraPhotoUri = getMyPicsUri();
        // Grants the receiving camera app read access to the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent, Const.RequestCode.GOTO_CAMERA);
    }

    private void gotoAccountInfo() {
        Bundle bundle = new Bundle();
        // The mobile number is only added once the server settings have loaded.
        if (userInfo != null) {
            bundle.putString("USER_MOBILE", userInfo.getMobile());
        }
        startActivity(AccountInformationActivity.class, bundle);
    }

    private void gotoNotiOptions() {
        startActivity(NotificationOptionsActivity.class);
    }

    private void gotoMyPictures() {
        startActivity(MyPicturesWithEditActivity.class);
    }

    private void gotoMyGardens() {
        startActivity(AddGardenActivity.class);
    }

    private void gotoChangeGardenName() {
        startActivity(ChangeGardenNameActivity.class);
    }

    private void gotoChangeGardenImage() {
        startActivity(ChangeGardenImageActivity.class);
    }

    /**
     * The six web cases only set url and fall through to the VIEW intent after the switch; every
     * other case acts directly and leaves url null.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url = null;
            switch (view.getId()) {
                case R.id.layout_aerogarden_blog:
                    url = "http://blog.exampleplanter.example/";
                    break;
                case R.id.layout_facebook:
                    url = "https://www.facebook.com/exampleplanter";
                    break;
                case R.id.layout_instagram:
                    url = "https://www.instagram.com/exampleplanter";
                    break;
                case R.id.layout_pinterest:
                    url = "https://www.pinterest.com/exampleplanter";
                    break;
                case R.id.layout_twitter:
                    url = "https://twitter.com/exampleplanter";
                    break;
                case R.id.layout_youtube:
                    url = "https://www.youtube.com/user/ExamplePlanter";
                    break;
                case R.id.iv_avater:
                    createModifyAvaterDialog();
                    break;
                case R.id.btn_back:
                    startActivity(MainActivity.class);
                    finish();
                    break;
                case R.id.tv_account_info:
                    gotoAccountInfo();
                    break;
                case R.id.tv_noti_options:
                    gotoNotiOptions();
                    break;
                case R.id.tv_my_pictures:
                    gotoMyPictures();
                    break;
                case R.id.tv_my_gardens:
                    gotoMyGardens();
                    break;
                case R.id.tv_add_change_photo:
                    createModifyAvaterDialog();
                    break;
                case R.id.tv_change_name:
                    gotoChangeGardenName();
                    break;
                case R.id.tv_change_gardens_pic:
                    gotoChangeGardenImage();
                    break;
            }
            // For example, a tap on layout_youtube sets url, and the VIEW intent hands that
            // address to whatever app handles it.
            if (url != null) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
        }
    };
    /**
     * Only request code 3, the one used for the camera request, is acted on; grants or denials for
     * other codes are ignored.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == 3) {
                // Reached only after the user grants access, so the capture resumes without a
                // second tap on the dialog.
                takePictureBySystem();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (requestCode == 3) {
                showToast(getString(R.string.permission_camera));
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A camera result other than OK lands in the else branch and tries to delete the file at
        // cameraPhotoUri.
        if (resultCode == Activity.RESULT_OK) {
            // The captured file is resized and then announced to the media scanner so that gallery
            // apps list it.
            if (requestCode == Const.RequestCode.GOTO_CAMERA) { // taking pictures
                if (isSdcardExisting()) {
                    resizeImage(cameraPhotoUri);
                    savePhotoToFile(cameraPhotoUri);
                } else {
                    // The photo is not processed without external storage, so the file from the
                    // capture is left as it is.
                    showToast(R.string.sdcard_not_found);
                }

            } else if (requestCode == Const.RequestCode.GOTO_IMAGE) {
                // Photo album data back
                if (data.getData().getScheme().compareTo("content") == 0
                        || data.getData().getScheme().compareTo("file") == 0) {
                    // From API 24 the picked URI is resolved to a file path through GetImagePath
                    // and wrapped again as a URI from this FileProvider authority before resizing.
                    if (Build.VERSION.SDK_INT >= 24) {
                        resizeImage(FileProvider.getUriForFile(this, "com.com.jalsadex.bounty.fileprovider", new File(GetImagePath.getPath(mContext, data.getData()))));
                    } else {
                        // Before API 24 the URI returned by resizeImage replaces the camera URI.
                        cameraPhotoUri = resizeImage(data);
                    }
                }
            } else if (requestCode == Const.RequestCode.GOTO_CROP) {
                // cropping pictures
                if (data != null) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        // The cropped image is read from the file at tempPath, not from the
                        // returned intent; if decodeFile cannot read it, it returns null and
                        // nothing is uploaded.
                        changeAvaterToServer(BitmapFactory.decodeFile(tempPath));
                    } else {
                        changeAvaterToServer(BitmapFactory.decodeFile(tempPath));
                    }
                }
            }
        } else if (requestCode == Const.RequestCode.GOTO_CAMERA) { // delete picture
            try {
                // new URI(...) fails for content URIs and a null cameraPhotoUri throws; the empty
                // catch turns both into a no-op.
                File file = new File(new URI(cameraPhotoUri.toString()));
                // Logs the resolved path of the capture file that is about to be removed.
                Log.w("file path", file.getAbsolutePath());
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
            }
        }
    }

    // refresh the gallery
    private void savePhotoToFile(Uri uri) {
        // From API 24 the scan uses the URI as given; older versions also scan the storage root,
        // and before KitKat the whole storage is remounted to trigger a rescan.
        if (Build.VERSION.SDK_INT >= 24) {
            // The URI goes to the scanner as given, with no storage-root broadcast.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" +
                    Environment.getExternalStorageDirectory())));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" +
                    Environment.getExternalStorageDirectory())));
        }
    }

    private void changeAvaterToServer(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap bmp = (Bitmap) extras.getParcelable("data");
            sendBitmap2Server(bmp);
        }
    }

    /**
     * A null bitmap, such as a failed decode, is dropped silently with no toast.
     */
    private void changeAvaterToServer(Bitmap bmp) {
        if (bmp != null) {
            sendBitmap2Server(bmp);
        }
    }

    private void sendBitmap2Server(final Bitmap bitmap) {
        // The bitmap is compressed before Base64 encoding, which keeps the request body smaller;
        // the encoded string travels in the imgUrl field of an otherwise empty UserInfo.
        Bitmap compressedBitmap = ImageUtils.compressBmpFromBmp(bitmap);
        String imageStr = ConvertUtils.bitmapToBase64(compressedBitmap);
        UserInfo info = new UserInfo();
        info.setImgUrl(imageStr);
        SetUserSettingsAsyncTask setUserSettingsAsyncTask = new SetUserSettingsAsyncTask(mContext,
                BaseApplication.currentUserID, info, true);
        setUserSettingsAsyncTask.execute();
        setUserSettingsAsyncTask
                .setOnTaskReturnListener(new SetUserSettingsAsyncTask.OnTaskReturnListener() {
                    @Override
                    public void returnResult(String result) {
                        // A reply that fails to parse gives null, which shows neither the new
                        // image nor an error.
                        Results results = Results.jsonStrToObject(result,
                                Results.class);
                        if (results != null) {
                            // A positive code means success, and the message then holds the new
                            // avatar URL; zero or negative shows a network-error toast.
                            if (results.getCode() > 0) {
                                // The local bitmap is shown at once, so the view doesn't wait for
                                // a download of the new URL.
                                ivAvater.setImageBitmap(bitmap);
                                Devices.getInstance().saveAvaterUrlToShare(mContext, results.getMsg());
                                Picasso.with(mContext).load(Devices.getInstance().loadAvaterUrlFormShare(mContext));
                            } else {
                                showToast(R.string.network_error);
                            }
                        }
                    }
                });
    }
}
