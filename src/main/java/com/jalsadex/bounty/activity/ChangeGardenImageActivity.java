/*
 * Lets the user replace the picture of one garden with a camera shot or a gallery image, then
 * uploads the result to the server as Base64. The gardens appear in a horizontal row that only the
 * arrow buttons can move. Tapping a card stores its index in mPosition and opens a two-button
 * dialog. The camera route checks storage and permissions and writes to cameraPhotoUri, which
 * survives recreation through the saved-instance bundle. onActivityResult then routes camera,
 * gallery and crop results, and a crop result is decoded from tempPath and sent by
 * sendBitmap2Server. On success, that method points the chosen card at tempPath and redraws the
 * list.
 */
package com.jalsadex.bounty.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.adapter.BaseRecyclerViewAdapter;
import com.jalsadex.bounty.adapter.ChangeDevImageAdapter;
import com.jalsadex.bounty.adapter.PlantImageAdapter;
import com.jalsadex.bounty.async.SetGardenimageAsyncTask;
import com.jalsadex.bounty.async.UpdateDeviceAsyncTask;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.common.GetImagePath;
import com.jalsadex.bounty.component.HorizontalListView;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.entity.Results;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.lib_utils.ConvertUtils;
import com.lib_utils.PermissionHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.net.URI;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改花田图像
 */
public class ChangeGardenImageActivity extends BaseActivity {

    private TextView tvChangeHint;
    private ImageView ivLeft;
    private ImageView ivRight;
    private HorizontalListView lvChangeName;
    private ChangeDevImageAdapter cdnAdapter;
    private BaseRecyclerViewAdapter<PlantConfig> plantAdapter;
    private RecyclerView rvGardens;

    LinearLayoutManager mLinearLayoutManager;
    PlantImageAdapter mPlantImageAdapter;

    private LinearLayout layout_name_change;
    private String airGuid;

    /**
     * Index of the tapped card, -1 until a tap; set by the item click listener and read by
     * sendBitmap2Server both when building the request and when the reply arrives.
     */
    public int mPosition = -1;

    /**
     * 图片操作监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Swiping is disabled, so the arrows page by three items; e.g. first visible 5 scrolls
            // to 2, while first visible 1 would give -2 and scrolls to 0 instead.
            switch (v.getId()) {
                case R.id.iv_left:
                    int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    if ((firstPosition - 3) >= 0) {
                        rvGardens.scrollToPosition(firstPosition - 3);
                    } else {
                        rvGardens.scrollToPosition(0);
                    }
                    break;
                case R.id.iv_right:
                    // Last visible plus three, clamped to the last index of the show list; e.g.
                    // with 10 gardens and item 8 last visible, 11 is clamped to 9.
                    int lastPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                    lastPosition = lastPosition + 3;
                    if (lastPosition > (Devices.getInstance().loadDataListForShow(ChangeGardenImageActivity.this).size() - 1)) {
                        lastPosition = Devices.getInstance().loadDataListForShow(ChangeGardenImageActivity.this).size() - 1;
                    }
                    rvGardens.scrollToPosition(lastPosition);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the views are built so that a camera result delivered to a recreated
        // activity can still reach the photo file.
        if (savedInstanceState != null) {
            cameraPhotoUri = savedInstanceState.getParcelable("getPhotoUri");
        }
        setContentView(R.layout.activity_change_image);
        // Order matters: setListener attaches to ivLeft, ivRight and mPlantImageAdapter, which
        // only exist once findViewById has run.
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this, R.string.uppercase_my_account_settings);
        setTitleIcon(R.drawable.icon_silde_account_title);
        setHomeVisible();
        setBackVisible();
        setMoreOptionDismiss();
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected void findViewById() {
        super.findViewById();
        tvChangeHint = (TextView) findViewById(R.id.tv_change_name);
        tvChangeHint.setText(R.string.change_garden_image);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        layout_name_change = (LinearLayout) findViewById(R.id.layout_name_change);
        rvGardens = (RecyclerView) findViewById(R.id.rv_garden);

        // The adapter gets the Devices show list as it is at creation; refresh is empty, so the
        // list is not reloaded while the screen is open.
        mPlantImageAdapter = new PlantImageAdapter(R.layout.item_hori_change_image, Devices.getInstance().loadDataListForShow(mContext));

        // Both scroll directions return false, so the user cannot drag the row; only the arrow
        // buttons move it through scrollToPosition.
        mLinearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvGardens.setLayoutManager(mLinearLayoutManager);
        rvGardens.setAdapter(mPlantImageAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        ivLeft.setOnClickListener(onClickListener);
        ivRight.setOnClickListener(onClickListener);
        mPlantImageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position must be stored before the dialog opens, because the later upload
                // uses it to find the card's airGuid.
                mPosition = position;
                createModifyAvaterDialog();
            }
        });
    }

    /**
     * 生成Json字符串
     *
     * @param plantName
     * @return
     */
    private String buildJsonForInit(String plantName) {
        // Produces {"plantedName": name} with line breaks removed and outer whitespace trimmed,
        // e.g. " Rose\n" becomes "Rose"; if put throws, the still-empty object is serialised.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("plantedName", plantName.replace("\n", "").trim());// gardon name
            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }


    private void updateDevice(String content, boolean useOrNot, String deviceGuid) {
        // Runs the device update for the current user; only a parsed reply with code 0 or below
        // shows the failure toast, while success or an unparsable reply is silent.
        UpdateDeviceAsyncTask task = new UpdateDeviceAsyncTask(mContext,
                deviceGuid, content, BaseApplication.currentUserID, useOrNot, 0);
        task.execute();
        task.setOnTaskReturnListener(new UpdateDeviceAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                Results rs = Results.jsonStrToObject(result, Results.class);
                if (rs != null) {
                    if (rs.getCode() <= 0) {
                        showToast(R.string.change_garden_name_failed);
                    }
                }
            }
        });
    }


    private void createModifyAvaterDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View operationView = inflater.inflate(R.layout.dialog_multioperation, null);
        // The generic multi-operation layout is reused: delete is hidden, and the paste and rename
        // buttons become the camera and gallery choices.
        View deleteButton = operationView.findViewById(R.id.dialog_delete);
        deleteButton.setVisibility(View.GONE);
        Button cameraButton = (Button) operationView.findViewById(R.id.dialog_paste);
        Button galleryButton = (Button) operationView.findViewById(R.id.dialog_rename);
        cameraButton.setText(mRes.getString(R.string.take_picture));
        galleryButton.setText(mRes.getString(R.string.from_gallery));

        final Dialog mBuilder = CustomDialogFactory.createMultiOperationDialog(mContext, "Add/Edit Profile Picture", operationView, false);
        mBuilder.show();
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera only starts when storage is present, but the dialog closes either
                // way; without the permissions, three are requested under code 3 and the listener
                // resumes the flow.
                if (isSdcardExisting()) {
                    if (PermissionHelper.checkPermissionResult(ChangeGardenImageActivity.this, PermissionHelper.START_PERMISSIONS, 3)) {
                        takePictureBySystem();
                    } else {
                        AndPermission.with(ChangeGardenImageActivity.this)
                                .requestCode(3)
                                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .callback(listener)
                                .start();
                    }
                }
                mBuilder.cancel();
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, Const.RequestCode.GOTO_IMAGE);
                mBuilder.cancel();
            }
        });
    }

    /**
     * The callbacks act only on request code 3, the code used by the camera button; a grant starts
     * the camera and a denial shows the camera-permission toast.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermission) {
            if (requestCode == 3) {
                takePictureBySystem();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermission) {
            if (requestCode == 3) {
                showToast(getString(R.string.permission_camera));

            }
        }
    };


    /**
     * Target file for the full-size camera photo; set just before launch, saved in
     * onSaveInstanceState, and read or deleted in onActivityResult.
     */
    private Uri cameraPhotoUri;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("getPhotoUri", cameraPhotoUri);
    }

    private void takePictureBySystem() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The output Uri is created before the intent fires so the camera writes its image to that
        // location rather than returning a thumbnail.
        cameraPhotoUri = getMyPicsUri();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent, Const.RequestCode.GOTO_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result that is not OK deletes the file at cameraPhotoUri. If no photo was taken
        // yet, cameraPhotoUri is null and the empty catch swallows the exception.
        if (resultCode == RESULT_OK) {
            if (requestCode == Const.RequestCode.GOTO_CAMERA) {
                if (isSdcardExisting()) {
                    // The photo is handed to resizeImage, then announced to the media scanner so
                    // it shows in the gallery.
                    resizeImage(cameraPhotoUri);
                    savePhotoToFile(cameraPhotoUri);
                } else {
                    showToast(R.string.sdcard_not_found);
                }
            }
            if (requestCode == Const.RequestCode.GOTO_IMAGE) {
                // Only content and file schemes are handled; a picked item with any other scheme
                // is ignored without a message.
                if (data.getData().getScheme().compareTo("content") == 0 || data.getData().getScheme().compareTo("file") == 0) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        // On API 24 and up the picked item is resolved to a file path and
                        // rewrapped as a FileProvider content Uri under the given authority before
                        // editing.
                        Uri inputUri = FileProvider.getUriForFile(
                                ChangeGardenImageActivity.this,
                                "com.com.jalsadex.bounty.fileprovider",//与清单文件中的authorities一致
                                new File(GetImagePath.getPath(mContext, data.getData())));//通过FileProvider创建一个content类型的Uri
                        resizeImage(inputUri);// 对选择的图片编辑

                    } else {
                        resizeImage(data);
                    }


                }
            }
            if (requestCode == Const.RequestCode.GOTO_CROP) {
                if (data != null) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        // Both branches read the cropped image from tempPath rather than from the
                        // result intent; decodeFile returns null when the file cannot be read, and
                        // changeAvaterToServer then skips the upload.
                        Bitmap bm = BitmapFactory.decodeFile(tempPath);
                        changeAvaterToServer(bm);
                    } else {
                        Bitmap bm = BitmapFactory.decodeFile(tempPath);
                        changeAvaterToServer(bm);
                    }

                }
            }
        } else if (requestCode == Const.RequestCode.GOTO_CAMERA) {
            try {
                File file = new File(new URI(cameraPhotoUri.toString()));
                Log.w("file path", file.getAbsolutePath());
                if (file.exists()) file.delete();
            } catch (Exception e) {
            }
        }
    }


    private void savePhotoToFile(Uri photoUri) {
        // API 24 and up scans only the photo; 19 to 23 also scans the external storage root; older
        // versions broadcast ACTION_MEDIA_MOUNTED for the whole storage.
        if (Build.VERSION.SDK_INT >= 24) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
            sendBroadcast(intent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            sendBroadcast(intent);
            intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            sendBroadcast(intent);
        }
    }

    private void changeAvaterToServer(Intent picdata) {
        // Reads a bitmap from the "data" extra; with no extras nothing is uploaded.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap bitmap = (Bitmap) extras.getParcelable("data");
            sendBitmap2Server(bitmap);
        }
    }


    private void changeAvaterToServer(Bitmap bitmap) {
        if (bitmap != null) {
            sendBitmap2Server(bitmap);
        }
    }

    /**
     * The bitmap is sent as Base64.
     */
    private void sendBitmap2Server(Bitmap bm) {

        String imageBase64 = ConvertUtils.bitmapToBase64(bm);
        // The card at mPosition supplies the airGuid, and the Base64 text goes into the request as
        // imgUrl.
        SetGardenimageAsyncTask setImageTask = new SetGardenimageAsyncTask(mContext, buildJsonForImage(mPlantImageAdapter.getData().get(mPosition).getAirGuid(), imageBase64), true);
        setImageTask.execute();
        setImageTask.setOnTaskReturnListener(new SetGardenimageAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                Results rs = Results.jsonStrToObject(result, Results.class);
                if (rs != null) {
                    if (rs.getCode() > 0) {
                        // On a positive code the card's image becomes the local tempPath, so the
                        // new picture shows without a reload; code 0 or below shows the network
                        // error, and a null parse shows nothing.
                        mPlantImageAdapter.getData().get(mPosition).setImgUrl(tempPath);
                        mPlantImageAdapter.notifyDataSetChanged();
                    } else {
                        showToast(R.string.network_error);
                    }
                }
            }

        });

    }

    private String buildJsonForImage(String airGuid, String imgUrl) {

        JSONObject jsonObj = new JSONObject();
        try {
            // Builds {"airGuid": ..., "imgUrl": ...}; the imgUrl key carries the Base64 image data
            // itself, not a link.
            jsonObj.put("airGuid", airGuid);
            jsonObj.put("imgUrl", imgUrl);
            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

}
