/*
 * Lists the picture files in the folder above getMyPicsFile() in a grid and lets the user open
 * one, add new ones from the camera or gallery, or select several to delete or share. Every
 * listing is built by getPicListFromImgParentPath into picList. The click handlers, the edit-mode
 * helpers and onResume all share picList, and they share deleteList, which holds the paths of the
 * selected pictures. Each of them refreshes the adapter after changing that state. A long press
 * enters edit mode, where a tap toggles selection instead of opening ShowPictureActivity. On API
 * 24 and up the first listing waits for a storage permission grant, which listener handles under
 * request code 3.
 */
package com.jalsadex.bounty.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.adapter.FilesListAdapter;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.common.FileProvider7;
import com.jalsadex.bounty.common.GetImagePath;
import com.jalsadex.bounty.entity.Pictures;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.lib_utils.FileUtils;
import com.lib_utils.PermissionHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MyPicturesWithEditActivity extends BaseActivity {
    /**
     * 是否为编辑状态
     */
    private boolean isEditMode;

    /**
     * Only looked up and given the shared click listener here; their visibility is switched
     * through the BaseActivity helpers wrapped further down.
     */
    private ImageView btnDelete;
    private TextView btnCancel;
    private ImageView btnShare;

    // 多张文件删除时保存的List
    private List<String> deleteList;

    /**
     * Cleared by onNewIntent so that the next onResume skips its reload; onResume sets it back to
     * true, so only one resume is ever skipped.
     */
    private boolean isTakePhoto = true;

    private FilesListAdapter filesListAdapter;
    private GridView gvMyPics;
    private ImageView ivAddPic;

    /**
     * The folder that is listed. While it is null, the initial listing, the reloads after delete
     * and share, and the reload in onResume are all skipped.
     */
    private String imgParentPath;
    /**
     * Grid positions index straight into this list. It is replaced, not edited, on each reload,
     * and stays null when the folder cannot be read or while the API 24+ permission request is
     * pending.
     */
    private List<Pictures> picList;

    /**
     * A tap outside edit mode passes the picture's Uri as the intent data and its grid index as
     * "PICTURE_POSITION"; inside edit mode it only toggles selection.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isEditMode) {
                reverseSelection(position);
            } else {
                // 打开图片显示界面
                Uri pictureUri = picList.get(position).getUri();
                Intent intent = new Intent(MyPicturesWithEditActivity.this, ShowPictureActivity.class);
                intent.setData(pictureUri);
                intent.putExtra("PICTURE_POSITION", position);
                startActivity(intent);
            }
        }
    };
    /**
     * Only switches on edit mode without selecting the pressed item; returning true consumes the
     * press so the normal click does not also fire.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                long id) {
            entryEditMode();
            return true;
        }
    };
    /**
     * The link cases only set url, and the block after the switch opens it with ACTION_VIEW; the
     * button cases leave url null, so nothing is opened for them.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = null;
            switch (v.getId()) {
                case R.id.iv_add_pic:
                    createModifyAvaterDialog();
                    break;
                case R.id.btn_delete:// 删除
                    deleteMutiFiles();
                    break;
                case R.id.btn_cancel:// 取消
                    exitEditMode();
                    break;
                case R.id.btn_share:// 分享
                    sharePhoto();
                    break;
                case R.id.layout_twitter:
                    url = "https://twitter.com/examplebrand";
                    break;
                case R.id.layout_facebook:
                    url = "https://www.facebook.com/examplebrand";
                    break;
                case R.id.layout_instagram:
                    url = "https://www.instagram.com/examplebrand";
                    break;
                case R.id.layout_pinterest:
                    url = "https://www.pinterest.com/examplebrand";
                    break;
                case R.id.layout_youtube:
                    url = "https://www.youtube.com/user/ExampleChannel";
                    break;
                case R.id.layout_aerogarden_blog:
                    url = "http://blog.example/";
                    break;
            }
            if (url != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pictures);
        // initView must run first because it sets imgParentPath and creates deleteList, both of
        // which findViewById and the listeners rely on.
        initView();
        findViewById();
        setListener();

    }

    /**
     * An incoming intent with data enters edit mode and preselects the index from
     * "PICTURE_POSITION" (0 if absent); an intent without data changes nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getData() != null) {
            isTakePhoto = false;
            int position = intent.getIntExtra("PICTURE_POSITION", 0);
            entryEditMode();
            // picList can be null here if the listing failed or is still waiting on a permission
            // grant, and reverseSelection indexes into it.
            if (picList != null && picList.size() > 0) {
                reverseSelection(position);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mta(this, Const.MTA.MenuPictures);

        initLandscapeUI(this, R.string.uppercase_my_pictures);
        setMoreOptionDismiss();

        setCameraListener(this);


        setHomeVisible();

        // 设置标题图像
        setTitleIcon(R.drawable.ico_title_picture);

        imgParentPath = getMyPicsFile().getParent();

        deleteList = new ArrayList<>();
    }

    @Override
    protected void findViewById() {
        gvMyPics = (GridView) findViewById(R.id.gv_my_pics);

        findViewById(R.id.layout_facebook).setOnClickListener(onClickListener);
        findViewById(R.id.layout_twitter).setOnClickListener(onClickListener);
        findViewById(R.id.layout_youtube).setOnClickListener(onClickListener);
        findViewById(R.id.layout_instagram).setOnClickListener(onClickListener);
        findViewById(R.id.layout_pinterest).setOnClickListener(onClickListener);
        findViewById(R.id.layout_aerogarden_blog).setOnClickListener(onClickListener);

        ivAddPic = (ImageView) findViewById(R.id.iv_add_pic);
        // On API 24+ the listing needs storage permission. If it is not yet granted, picList stays
        // null, no adapter is set now, and listener.onSucceed with code 3 builds both once the
        // user grants it.
        if (imgParentPath != null) {
            if (Build.VERSION.SDK_INT >= 24) {
                if (PermissionHelper.checkPermissionResult(this, PermissionHelper.START_PERMISSIONS, 3)) {
                    picList = getPicListFromImgParentPath(imgParentPath);
                } else {
                    AndPermission.with(this)
                            .requestCode(3)
                            .permission(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
                            .callback(listener)
                            .start();
                }
            } else {
                picList = getPicListFromImgParentPath(imgParentPath);
            }
            if (picList != null) {
                filesListAdapter = new FilesListAdapter(mContext, picList, isEditMode);
                gvMyPics.setAdapter(filesListAdapter);
            }
        }
        btnDelete = (ImageView) findViewById(R.id.btn_delete);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnShare = (ImageView) findViewById(R.id.btn_share);

    }

    @Override
    protected void setListener() {
        gvMyPics.setOnItemClickListener(onItemClickListener);
        ivAddPic.setOnClickListener(onClickListener);
        gvMyPics.setOnItemLongClickListener(onItemLongClickListener);
        btnDelete.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);
        btnShare.setOnClickListener(onClickListener);
    }

    @Override
    protected void refresh() {

    }

    /**
     * Reads the folder and logs the names of images or directories that start with "aero_", but
     * returns the whole unfiltered array. It returns null with a toast when listFiles returns
     * null, as for a missing folder.
     */
    private File[] getFileDir(String path) {
        File dir = new File(path);
        Log.e("MyPicturesActivity", "path = " + path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if ("image".equals(FileUtils.getMIMEType(file)) || file.isDirectory()) {
                    String fileName = file.getName();
                    //选择aero_开头的图片文件
                    if (fileName.startsWith("aero_")) {
                        Log.i("MyPicturesActivity", "fileName = " + fileName);
                    }
                }
            }
            return files;
        } else {
            showToast(this, "This folder CANNOT be found!", 0);
            return null;
        }
    }

    /**
     * Same scan as getFileDir, but collects only the matching files; an empty list means the
     * folder exists with no matches, while null means it could not be read.
     */
    private List<File> getFileDirToList(String path) {
        File dir = new File(path);
        Log.e("MyPicturesActivity", "path = " + path);
        File[] files = dir.listFiles();
        List<File> picUriList = new ArrayList<>();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if ("image".equals(FileUtils.getMIMEType(file)) || file.isDirectory()) {
                    String fileName = file.getName();
                    //选择aero_开头的图片文件
                    if (fileName.startsWith("aero_")) {
                        Log.i("MyPicturesActivity", "fileName = " + fileName);
                        picUriList.add(file);
                    }
                }
            }
            return picUriList;
        } else {
            showToast(this, "This folder CANNOT be found!", 0);
            return null;
        }
    }

    private List<Pictures> getPicListFromImgParentPath(String path) {
        File dir = new File(path);
        Log.e("MyPicturesActivity", "path = " + path);
        File[] files = dir.listFiles();
        List<Pictures> picUriList = new ArrayList<>();
        if (files != null) {
            // Arrays.asList is backed by the array, so this sort reorders files itself and the
            // loop below walks the sorted order.
            Collections.sort(Arrays.asList(files), new FileUtils.FileComparator());
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if ("image".equals(FileUtils.getMIMEType(file)) || file.isDirectory()) {
                    String fileName = file.getName();
                    //选择aero_开头的图片文件
                    if (fileName.startsWith("aero_")) {
                        Log.i("MyPicturesActivity", "fileName = " + fileName);
                        if (Build.VERSION.SDK_INT >= 24) {
                            Uri uri = FileProvider.getUriForFile(this, "com.com.jalsadex.bounty.fileprovider", file);
                            picUriList.add(new Pictures(uri, false, file.getPath()));
                        } else {
                            picUriList.add(new Pictures(Uri.fromFile(file), false, file.getPath()));
                        }

                    }
                }
            }
            return picUriList;
        } else {
            showToast(this, "This folder CANNOT be found!", 0);
            return null;
        }
    }

    /**
     * 切换图片的选中状态并刷新Adapter
     */
    private void reverseSelection(int position) {
        // Keeps the selected flag and deleteList in step by path. For example, selecting two
        // pictures shows trash and share and hides cancel; deselecting one keeps that; deselecting
        // the last hides trash and share and brings cancel back.
        if (picList.get(position).isSelected()) {
            picList.get(position).setSelected(false);
            deleteList.remove(picList.get(position).getPath());
        } else {
            picList.get(position).setSelected(true);
            deleteList.add(picList.get(position).getPath());
        }
        // refreshPicList receives the same list object so the adapter redraws the changed flag.
        filesListAdapter.refreshPicList(picList);
        if (deleteList.size() > 0) {
            setTrashCanVisible();
            setShareVisible();
            setCancelDismiss();
        } else {
            setTrashCanDismiss();
            setShareDismiss();
            setCancelVisible();
        }
    }

    /**
     * 删除文件
     */
    private void deleteMutiFiles() {
        // For each selected path a content Uri is built and the scan broadcast is sent before the
        // file is deleted. The folder is then listed again so picList matches the disk.
        for (int i = 0; i < deleteList.size(); i++) {
            File file = new File(deleteList.get(i));
            Uri pictureUri = FileProvider7.getUriForFile(this, file);
            sendBroadcastToScanPic(pictureUri);
            file.delete();
        }
        if (filesListAdapter != null) {
            if (imgParentPath != null) {
                picList = getPicListFromImgParentPath(imgParentPath);
                filesListAdapter.refreshPicList(picList);
            }
            filesListAdapter.notifyDataSetChanged();
        }
        // After deletion nothing is selected. If pictures remain, edit mode stays on with cancel
        // shown; if the folder is now empty, edit mode ends.
        deleteList.clear();
        setTrashCanDismiss();
        setShareDismiss();
        if (picList.size() > 0) {
            setCancelVisible();
        } else {
            exitEditMode();
        }
    }

    /**
     * 分享图片
     */
    private void sharePhoto() {
        // The Uris are built from the selected paths before the chooser starts, so clearing the
        // selection and leaving edit mode right after does not change what is shared.
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (int i = 0; i < deleteList.size(); i++) {
            Uri pictureUri;
            pictureUri = FileProvider7.getUriForFile(this, new File(deleteList.get(i)));
            imageUris.add(pictureUri);
        }
        sharePicture(imageUris);
        if (filesListAdapter != null) {
            if (imgParentPath != null) {
                picList = getPicListFromImgParentPath(imgParentPath);
                filesListAdapter.refreshPicList(picList);
            }
            filesListAdapter.notifyDataSetChanged();
        }
        deleteList.clear();
        setTrashCanDismiss();
        setShareDismiss();
        exitEditMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onResume", "super.onResume");
        if (imgParentPath != null) {
            Log.e("onResume", "uriList notify");
        }
        // This reload picks up photos saved by the camera. It is skipped once after onNewIntent so
        // a preselection survives. Pictures still in deleteList are shown selected again.
        if (filesListAdapter != null && isTakePhoto) {
            if (imgParentPath != null) {
                picList = getPicListFromImgParentPath(imgParentPath);
                for (Pictures picture : picList) {
                    picture.setSelected(deleteList.contains(picture.getPath()));
                }
                filesListAdapter.refreshPicList(picList);
            }
            filesListAdapter.notifyDataSetChanged();
        }
        // Reset on every resume so that the onNewIntent skip applies to one resume only.
        isTakePhoto = true;
    }

    /// <summary>
    /// 编辑点击按钮更改UI
    /// </summary>
    private void setTrashCanVisible() {
        // These six wrappers pass this activity to the matching BaseActivity toolbar helpers;
        // reverseSelection, deleteMutiFiles, sharePhoto and the edit-mode methods use them to
        // match the toolbar to the selection.
        super.setDeleteVisible(this);
    }

    private void setTrashCanDismiss() {
        super.setDeleteDismiss(this);
    }

    private void setShareVisible() {
        super.setShareVisible(this);
    }

    private void setShareDismiss() {
        super.setShareDismiss(this);
    }

    private void setCancelVisible() {
        super.setCancelVisible(this);
    }

    private void setCancelDismiss() {
        super.setCancelDismiss(this);
    }

    /**
     * Calling it while already in edit mode does nothing, so repeated long presses are harmless.
     */
    private void entryEditMode() {
        if (!isEditMode) {
            isEditMode = true;
            setCancelVisible();
            refreshAdapter();
        }
    }

    /**
     * When not in edit mode, back or cancel closes the screen. The selected flags and deleteList
     * are cleared here.
     */
    private void exitEditMode() {
        // Clearing the flags before refreshAdapter makes the grid redraw with no item marked.
        if (isEditMode) {
            isEditMode = false;
            setCancelDismiss();
            setTrashCanDismiss();
            setShareDismiss();
            for (int i = 0; i < picList.size(); i++) {
                picList.get(i).setSelected(false);
            }
            deleteList.clear();
            refreshAdapter();
        } else {
            finish();
        }
    }

    /**
     * 更新编辑状态并刷新adapter
     */
    public void refreshAdapter() {
        // The adapter is null until a listing succeeds, as before the API 24+ permission grant, so
        // mode changes are then only kept in isEditMode.
        if (filesListAdapter != null) {
            filesListAdapter.setEditMode(isEditMode);
            filesListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Back is always consumed and sent to exitEditMode, so the first press leaves edit mode and
     * the next one finishes the screen. Other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitEditMode();
            return true;
        }
        return false;
    }

    /**
     * Reuses the multi-operation dialog layout: its delete button is hidden and the paste and
     * rename buttons are relabelled as camera and gallery. Either choice cancels the dialog.
     */
    private void createModifyAvaterDialog() {
        LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_multioperation, null);
        dialogView.findViewById(R.id.dialog_delete).setVisibility(View.GONE);
        Button btnTakePicture = (Button) dialogView.findViewById(R.id.dialog_paste);
        Button btnFromGallery = (Button) dialogView.findViewById(R.id.dialog_rename);
        btnTakePicture.setText(mRes.getString(R.string.take_picture));
        btnFromGallery.setText(mRes.getString(R.string.from_gallery));
        final Dialog mBuilder = CustomDialogFactory
                .createMultiOperationDialog(mContext, "Camera/Photo Album/Cancel ", dialogView, false);
        mBuilder.show();
        btnTakePicture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isSdcardExisting()) {
                    // Without permission, request code 2 is used so that listener.onSucceed starts
                    // the capture after the grant, instead of doing the listing that code 3
                    // triggers.
                    if (PermissionHelper.checkPermissionResult(MyPicturesWithEditActivity.this, PermissionHelper.START_PERMISSIONS, 3)) {
                        takePictureBySystem();
                    } else {
                        AndPermission.with(MyPicturesWithEditActivity.this).requestCode(2).
                                permission(WRITE_EXTERNAL_STORAGE, CAMERA, READ_EXTERNAL_STORAGE).callback(listener).start();
                    }
                }
                mBuilder.cancel();
            }
        });
        btnFromGallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picked image comes back in onActivityResult under GOTO_IMAGE.
                Intent getAlbum = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(getAlbum, Const.RequestCode.GOTO_IMAGE);
                mBuilder.cancel();
            }
        });
    }

    private void takePictureBySystem() {
        // The target Uri is stored in the inherited uri field before the camera starts, because
        // onActivityResult reads the same field either to scan the saved photo or to delete the
        // partial file.
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        uri = getMyPicsUri();
        getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(getImageByCamera, Const.RequestCode.GOTO_CAMERA);
    }






    /**
     * Three request codes are handled: a camera capture has its file scanned, a gallery pick is
     * passed to resizeImage, and a crop result has its file at tempPath scanned. Any result other
     * than RESULT_OK goes to the cleanup branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            if (requestCode == Const.RequestCode.GOTO_CAMERA) {

                if (isSdcardExisting()) {

                    sendBroadcastToScanPic(uri);

                } else {

                    showToast(R.string.sdcard_not_found);

                }
            }

            // For a gallery result, data and its Uri are read here directly, and only content or
            // file schemes are accepted.
            if (requestCode == Const.RequestCode.GOTO_IMAGE && (data.getData().getScheme().compareTo("content") == 0 || data.getData().getScheme().compareTo("file") == 0)) {
                if (Build.VERSION.SDK_INT >= 24) {
                    // On API 24+ the picked Uri is turned into a file path by GetImagePath and
                    // wrapped in a FileProvider Uri; older versions pass the intent itself to
                    // resizeImage.
                    Uri uri = FileProvider.getUriForFile(this, "com.com.jalsadex.bounty.fileprovider",
                            new File(GetImagePath.getPath(mContext, data.getData())));
                    resizeImage(uri);
                } else {
                    resizeImage(data);
                }
            }

            if (requestCode == Const.RequestCode.GOTO_CROP && data != null) {
                if (Build.VERSION.SDK_INT >= 24) {
                    // Both API branches build the same FileProvider7 Uri from tempPath.
                    Uri imageUri = FileProvider7.getUriForFile(this, new File(tempPath));
                    sendBroadcastToScanPic(imageUri);
                } else {
                    Uri imageUri = FileProvider7.getUriForFile(this, new File(tempPath));
                    sendBroadcastToScanPic(imageUri);
                }
            }
        } else {
            // On cancel or failure, the partial capture file at BaseActivity.uri is removed.
            // Content URIs cannot be turned into a File, so those throw and are ignored.
            try {
                File file = new File(new URI(uri.toString()));
                Log.w("file path", file.getAbsolutePath());
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
            }

            try {
                File file = new File(new URI(BaseActivity.uri.toString()));
                Log.w("file path", file.getAbsolutePath());
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
            }
        }

    }

    private void sharePicture(ArrayList<Uri> imageUris) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    /**
     * Request code 2 follows the camera request in the dialog and code 3 follows the initial
     * listing request. On a grant with code 3, the adapter is built here exactly as findViewById
     * would have built it.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 2) {
                takePictureBySystem();
            } else if (requestCode == 3) {
                picList = getPicListFromImgParentPath(imgParentPath);
                if (picList != null) {
                    filesListAdapter = new FilesListAdapter(mContext, picList, isEditMode);
                    gvMyPics.setAdapter(filesListAdapter);
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 2) {
                showToast(getString(R.string.permission_camera));
            } else if (requestCode == 3) {
                showToast(getString(R.string.permission_read));
            }
        }

    };
}
