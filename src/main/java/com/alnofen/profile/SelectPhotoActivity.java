/*
 * Lets the signed-in user pick a gallery image or take a camera photo, crop it in a CropImageView,
 * and upload it as their profile picture. Pick and capture results come back through
 * onActivityResult, which loads mBitmap and shows the OK button only once decoding succeeded. OK
 * crops mBitmap into a square mCroppedBitmap and calls resourceSetupAndUpload, which chains
 * asynchronous steps. Those steps request upload URLs, upload JPEG bytes for an original and a
 * thumbnail, send the new resource list with the user's info, and then refresh caches and finish.
 * The two bitmaps pass between steps through the data manager's memory cache, keyed by object key.
 */
package com.alnofen.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.create.CropImageView;
import com.alnofen.db.DataConstants;
import com.alnofen.model.message.Resource;
import com.alnofen.model.message.ResourceRepository;
import com.alnofen.ndk.ImageProcessing;
import com.alnofen.protocol.ProtocolConstants;
import com.alnofen.protocol.item.Result;
import com.alnofen.protocol.response.GetUploadFileURLsResponse;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.BusEvent;
import com.alnofen.utility.AlnofenFragmentActivity;
import com.alnofen.utility.ImageUtility;
import com.alnofen.utility.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity extends AlnofenFragmentActivity {

    /**
     * Shows the loaded image and supplies the crop rectangle that is read when OK is pressed.
     */
    private CropImageView mImageView = null;
    /**
     * File URI handed to the camera app; it is set just before capture and read back in
     * onActivityResult to find the photo and then delete it.
     */
    private Uri mImageCaptureUri = null;
    /**
     * Full decoded source image; it stays null until a pick or capture decodes, and the crop reads
     * its pixels from it.
     */
    private Bitmap mBitmap = null;
    /**
     * Scaled crop result; it is cached as the full-size upload and is also scaled down for the
     * thumbnail.
     */
    private Bitmap mCroppedBitmap = null;
    /**
     * Starts invisible and is made visible only when mBitmap is non-null, so the crop handler runs
     * only while a source image is loaded.
     */
    private TextView mOK = null;

    /**
     * Returns <external storage>/<app label>/<userId>-profile.jpg and creates the app-label
     * directory if it is absent; for example, user 42 gets 42-profile.jpg, and every capture
     * reuses that same name.
     */
    private File getProfileFile() {
        File path = new File(Environment.getExternalStorageDirectory(), getString(getApplicationInfo().labelRes));

        if (!path.exists()) {
            path.mkdir();
        }

        return new File(path, getAccount().getUserId() + "-profile" + ".jpg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        // Without restoring the URI, a recreated activity would reach onActivityResult with
        // mImageCaptureUri null and fail on getPath().
        if (savedInstanceState != null) {
            mImageCaptureUri = savedInstanceState.getParcelable("imageCaptureUri"); // the camera may outlive this activity
        }

        mImageView = (CropImageView) this.findViewById(R.id.imgView);

        ImageView buttonSelect = (ImageView) findViewById(R.id.select_pic_btn);
        buttonSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtility.pickImage(SelectPhotoActivity.this, null);
            }
        });

        ImageView buttonCapture = (ImageView) findViewById(R.id.capture_pic_btn);
        buttonCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI is stored before the camera is launched because onActivityResult reads
                // the photo from this path rather than from the result Intent.
                mImageCaptureUri = Uri.fromFile(getProfileFile());
                ImageUtility.captureImage(SelectPhotoActivity.this, null, mImageCaptureUri);
            }
        });

        mOK = (TextView) findViewById(R.id.ok_btn);
        mOK.setVisibility(View.INVISIBLE);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rectangle's left, top, width and height are used directly as source offsets
                // and size into mBitmap by createBitmap below.
                RectF rect = mImageView.getSrcRectF();
                Matrix m = new Matrix();
                // Each axis is scaled separately so that the output is PICTURE_SIZE pixels on both
                // sides; for example, a 400-by-300 region is scaled by PICTURE_SIZE/400 across and
                // PICTURE_SIZE/300 down, which stretches a non-square crop. The division is in
                // floats because rect's sizes are floats.
                m.postScale(DataConstants.PICTURE_SIZE / rect.width(), DataConstants.PICTURE_SIZE / rect.height());
                // The rectangle's coordinates are truncated to ints here, and filter true smooths
                // the scaled pixels.
                mCroppedBitmap = Bitmap.createBitmap(mBitmap, (int)rect.left, (int)rect.top, (int)rect.width(), (int)rect.height(), m, true);
                resourceSetupAndUpload();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the capture URI so that onCreate can restore it if the activity is recreated while
        // the camera is open.
        outState.putParcelable("imageCaptureUri", mImageCaptureUri);
    }

    /**
     * Each nested listener below starts the next step, and finish() is called only in the last
     * step's onFinally. After a network or server failure the user therefore stays on this screen
     * with the crop still loaded.
     */
    private void resourceSetupAndUpload() {
        final ResourceRepository resourceRepository = new ResourceRepository();

        String authorId = getAccount().getUserId();
        String baseName = "profile";

        String resourceName = baseName + ".original";
        String resourceType = "pic";
        // Object key for the full crop; for user 42 it is 42/pic-profile-original. The bitmap
        // waits in the memory cache under this key until onSuccess compresses it.
        String key = authorId + "/" + resourceType + "-" + baseName + "-" + "original";
        String encryptionType = null;
        Resource resource = new Resource(resourceName, resourceType, encryptionType, ProtocolConstants.STORE_TYPE_PERMANENT, key);
        resourceRepository.addResource(resource);
        getDataManager().getDataCache().getMemCache().addBitmap(key, mCroppedBitmap);

        // The second resource reuses the same locals, and its key becomes 42/pic-profile-thumbnail
        // for the same user.
        key = authorId + "/" + resourceType + "-" + baseName + "-" + "thumbnail";
        resourceName = baseName + ".thumbnail";
        resourceType = "pic";
        encryptionType = null;

        resource = new Resource(resourceName, resourceType, encryptionType, ProtocolConstants.STORE_TYPE_PERMANENT, key);
        resourceRepository.addResource(resource);
        // The thumbnail is a fixed 128x128 rescale of the crop, independent of PICTURE_SIZE.
        Bitmap bitmap = Bitmap.createScaledBitmap(mCroppedBitmap, 128, 128, true);
        getDataManager().getDataCache().getMemCache().addBitmap(key, bitmap);

        // These three parallel lists are built in repository order. Index i in each list, and in
        // the URL lists the server returns, is taken to refer to the same resource.
        final ArrayList<String> objectKeys = new ArrayList<String>();
        final ArrayList<String> storeTypes = new ArrayList<String>();
        final ArrayList<String> encryptionTypes = new ArrayList<String>();

        for (Resource r : resourceRepository.getResources()) {
            objectKeys.add(r.getObjectKey());
            storeTypes.add(r.getStoreType());
            encryptionTypes.add(r.getEncryptionType());
        }

        getDataManager().getUploadFileURLs(objectKeys, storeTypes, new BaseListener<GetUploadFileURLsResponse>() {
            // Created in onPreExecute and dismissed in each failure handler and in the final
            // step's onFinally.
            ProgressDialog progress;

            @Override
            public void onPreExecute() {
                progress = ProgressDialog.show(SelectPhotoActivity.this, "", "Uploading ...", true);
            }

            @Override
            public void onSuccess(GetUploadFileURLsResponse response) {
                if (response.getResult().getResultState() == Result.SUCCESS) {
                    List<String> uploadURLs = response.getUploadURLs();
                    final List<String> downloadURLs = response.getDownloadURLs();

                    List<byte[]> fileBytesList = new ArrayList<byte[]>();

                    // Reads each bitmap back from the memory cache by key and encodes it as a
                    // quality-100 JPEG with that resource's encryption type, which is null for
                    // both here. fileBytesList thus lines up index for index with uploadURLs.
                    for (int i = 0; i < objectKeys.size(); i++) {
                        String key = objectKeys.get(i);
                        String encryptionType = encryptionTypes.get(i);

                        Bitmap bmp = getDataManager().getDataCache().getMemCache().getBitmap(key);
                        byte[] fileBytes = ImageProcessing.bitmap2Bytes(bmp, Bitmap.CompressFormat.JPEG, 100, encryptionType);
                        fileBytesList.add(fileBytes);
                    }

                    getDataManager().uploadFiles(uploadURLs, fileBytesList, new BaseListener<Void>() {
                        @Override
                        public void onSuccess(Void voidResponse) {
                            // Download URLs are recorded only after the bytes have been uploaded,
                            // and the serialized repository is then sent through updateUserInfo.
                            resourceRepository.updateResourceDownloadURLs(objectKeys, downloadURLs);
                            getDataManager().updateUserInfo(null, -1, null, resourceRepository.toString(), new BaseListener<Void>() {
                                @Override
                                public void onSuccess(Void voidResponse) {
                                    // The local account copy is changed only after the server has
                                    // accepted the update, which keeps the two in step.
                                    getAccount().setUserResources(resourceRepository.toString());

                                    // remove old profile thumbnail from image loader cache; so when it needs to be displayed again, it will be reloading from server.
                                    String oldURL = resourceRepository.getDownloadURLByName("profile.thumbnail");
                                    // The lookup runs after updateResourceDownloadURLs, so it
                                    // returns whatever URL the repository now holds for
                                    // profile.thumbnail; a null or empty URL skips the eviction.
                                    if (oldURL != null && !oldURL.isEmpty()) {
                                        MemoryCacheUtils.removeFromCache(oldURL, ImageLoader.getInstance().getMemoryCache());
                                        DiskCacheUtils.removeFromCache(oldURL, ImageLoader.getInstance().getDiskCache());
                                    }

                                    // Lets subscribers on the default EventBus react to the new
                                    // profile picture.
                                    EventBus.getDefault().post(new BusEvent("profile update"));

                                    Utility.showToastText(SelectPhotoActivity.this, "Upload Done!");
                                }

                                @Override
                                public void onFinally() {
                                    progress.dismiss();
                                    SelectPhotoActivity.this.finish();
                                }
                            });
                        }

                        @Override
                        public void onException(Exception e) {
                            progress.dismiss();
                            Utility.showToastText(SelectPhotoActivity.this, R.string.error_network);
                        }
                    });
                } else {
                    progress.dismiss();
                    // The server answered but refused; its error code is turned into a message,
                    // and the activity stays open so the user can try again.
                    Utility.showToastText(SelectPhotoActivity.this, Result.ErrorCode.getErrorInfo(response.getResult().getErrorCode()));
                }
            }

            @Override
            public void onException(Exception e) {
                progress.dismiss();
                Utility.showToastText(SelectPhotoActivity.this, R.string.error_network);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, which leaves any earlier image and the OK
        // button's state unchanged.
        if (resultCode != RESULT_OK) return;

        if (requestCode == ImageUtility.REQUEST_CAPTURE_IMAGE) {
            // The camera wrote to the file named by mImageCaptureUri, so data is not consulted
            // here.
            String picturePath = mImageCaptureUri.getPath();
            mBitmap = ImageUtility.loadImage(picturePath);
            mImageView.setImageBitmap(mBitmap);
            if (mBitmap != null)
                mOK.setVisibility(View.VISIBLE);
            else
                mOK.setVisibility(View.INVISIBLE);

            // The temporary photo is deleted once it is decoded into memory; the upload uses
            // mCroppedBitmap and not this file.
            File f = new File(picturePath);
            if (f.exists()) f.delete();

        } else if (requestCode == ImageUtility.REQUEST_PICK_IMAGE) {
            // A pick result carries the chosen content URI in the Intent; without it there is
            // nothing to load.
            if (data == null) return;
            Uri selectedImage = data.getData();
            // Asks the content provider for the MediaStore DATA column, which holds a file path
            // that loadImage can open.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // A null cursor ends the handling quietly, with no toast.
            if (cursor == null) return;
            boolean found = cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // The path stays null when the cursor has no row or lacks the DATA column, and that
            // leads to the pic_null toast below.
            String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;

            cursor.close();

            if (picturePath != null) {
                mBitmap = ImageUtility.loadImage(picturePath);
                mImageView.setImageBitmap(mBitmap);
                if (mBitmap != null)
                    mOK.setVisibility(View.VISIBLE);
                else
                    mOK.setVisibility(View.INVISIBLE);
            } else {
                Utility.showToastText(this, R.string.pic_null);
            }
        }
    }
}
