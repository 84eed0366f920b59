/*
 * Fills a grid from a list of Pictures, drawing each image through Glide plus a selection mark
 * that appears only in edit mode. Only the three-argument constructor and refreshPicList set the
 * list that getCount, getItem and getView read. The static helpers turn a Uri into a File,
 * covering content, file and plain path forms, and read an image's width and height without
 * decoding its pixels; showPicture combines them to decode a scaled-down bitmap.
 */
package com.jalsadex.bounty.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.MyPicturesWithEditActivity;
import com.jalsadex.bounty.entity.Pictures;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;

public class FilesListAdapter extends BaseAdapter {

    private Context mContext;
    private List<File> fileList;
    private List<Uri> uriList;
    private LayoutInflater mInflater;
    private List<Pictures> picList;
    private Bitmap bitmap;
    private String[] filesPath;
    private boolean isEditMode;

    public FilesListAdapter(Context context, File[] files) {
        this.mContext = context;
        fileList = Arrays.asList(files);
        this.mInflater = LayoutInflater.from(context);
    }

    public FilesListAdapter(Context context, List<Uri> uriList) {
        this.mContext = context;
        this.uriList = uriList;
        this.mInflater = LayoutInflater.from(context);
    }

    public void refreshUriList(List<Uri> uris){
        this.uriList = uris;
        notifyDataSetChanged();
    }

    public FilesListAdapter(Context context, List<Pictures> picList,boolean isEditMode) {
        this.mContext = context;
        this.picList = picList;
        this.isEditMode = isEditMode;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference, so the caller's later edits to it appear on the next redraw
     * without another call.
     */
    public void refreshPicList(List<Pictures> picList){
        this.picList = picList;
        notifyDataSetChanged();
    }

    public FilesListAdapter(Context context, String[] filesPath) {
        this.mContext = context;
        this.filesPath = filesPath;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public Object getItem(int position) {
        return picList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * None of the edit mode setters redraws the grid; getView reads the flag on the next bind, so
     * callers must refresh, for example with refreshPicList, to show or hide the marks.
     */
    public void exitEditMode(){
        isEditMode = false;
    }

    public void entryEditMode(){
        isEditMode = true;
    }

    public void setEditMode(boolean isEdit){
        isEditMode = isEdit;
    }

    public boolean isEditMode(){
        return isEditMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row brings its ViewHolder in its tag, so the two ImageViews are looked up
        // only once per inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_grid_my_pics, null);
            viewHolder = new ViewHolder();
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_my_pic);
            viewHolder.opSelectPic = (ImageView) convertView.findViewById(R.id.op_select_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final boolean isSelect = picList.get(position).isSelected();
        // Both the mark's visibility and its image are set on every bind, since a recycled row
        // keeps whatever the previous position left.
        if(isEditMode){
            viewHolder.opSelectPic.setVisibility(View.VISIBLE);
        }else{
            viewHolder.opSelectPic.setVisibility(View.GONE);
        }
        if(isSelect){
            viewHolder.opSelectPic.setImageResource(R.drawable.icon_option_checked);
        }else{
            viewHolder.opSelectPic.setImageResource(R.drawable.icon_option_unchecked);
        }
        // Glide loads asynchronously and keeps the image in its disk cache, so scrolling back to a
        // row does not read the source again.
        Glide.with(mContext)
                .load(picList.get(position).getUri())
                .fitCenter()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.ivPic);
        return convertView;
    }

    private void showPicture(Context context, ImageView imageView, Bitmap bitmap, Uri fileUri) {
        File imageFile = getFileByUri((MyPicturesWithEditActivity) context, fileUri);
        if (imageFile == null) {
            return;
        }
        int[] imageSize = getImageWH(imageFile);
        int imageWidth = imageSize[0];
        int imageHeight = imageSize[1];
        BitmapFactory.Options option = new BitmapFactory.Options();
        // The sample size scales the width down toward 700 pixels: a 1500-pixel-wide image gives
        // 1500 / 700 = 2 and is decoded at about half size, while anything under 700 wide,
        // including an unknown width of -1, is decoded in full.
        if (imageWidth < 700) {
            option.inSampleSize = 1;
        } else {
            int ratio = imageWidth / 700;
            option.inSampleSize = ratio;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(imageFile.getAbsolutePath());
            bitmap = BitmapFactory.decodeStream(inputStream, null, option);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If the file could not be opened, the bitmap passed in is shown unchanged.
        imageView.setImageBitmap(bitmap);
    }

    public static int[] getImageWH(File imageFile) {
        // Returns {-1, -1} for a missing path or a directory; an exception while reading is
        // swallowed and leaves both at -1, since the slots are written only after the stream
        // closes.
        int[] widthHeight = {-1, -1};
        if (!imageFile.exists() || imageFile.isDirectory()) {
            return widthHeight;
        }
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            InputStream inputStream = new FileInputStream(imageFile.getAbsolutePath());
            option.inInputShareable = false;
            BitmapFactory.decodeStream(inputStream, null, option);
            inputStream.close();
            widthHeight[0] = option.outWidth;
            widthHeight[1] = option.outHeight;
        } catch (Exception e) {
        }
        return widthHeight;
    }

    /**
     * Resolves content, file and plain path uris to a File. Returns null for a null uri, or a
     * content uri without a row or without a data path.
     */
    public static File getFileByUri(Activity activity, Uri uri) {
        File file = null;
        if (null == uri) {
            return file;
        }

        String scheme = uri.getScheme();

        if (null != scheme
                && 0 == scheme.toString().compareTo(ContentResolver.SCHEME_CONTENT)) {
            //content类型的uri : content://
            String[] projection = { MediaStore.Images.Media.DATA };
            // managedQuery hands the cursor's lifecycle to the activity, which is why the cursor
            // is not closed here.
            Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String path = cursor.getString(columnIndex);
                if (path != null) {
                    file = new File(path);
                }
            }

        }else if (null != scheme && 0 == scheme.compareTo(ContentResolver.SCHEME_FILE)) {
            //file类型的uri : file://
            try {
                // Converting through java.net.URI decodes escapes such as %20, so a file uri with
                // a space in its name maps to the real path.
                file = new File(new URI(uri.toString()));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A uri with no scheme, or any scheme other than content and file, is taken as a
                // plain path string, so "/sdcard/a.jpg" becomes that file as is.
                file = new File(uri.toString());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return file;
    }

    private class ViewHolder{
        ImageView ivPic;
        ImageView opSelectPic;
    }
}
