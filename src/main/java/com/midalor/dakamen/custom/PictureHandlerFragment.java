/*
 * Runs an activity-result flow for getting an image. startCamera or startAlbum records the target
 * ImageView and launches capture or picking. When getCrop() enables cropping, onActivityResult
 * then launches a square crop and hands the cropped file's path to resultPhotoPath together with
 * that ImageView. Files are created under getCameraAbsolutePath() with timestamped names.
 * mImageView, mCameraFile and mCropFile carry state from a launch to its result, so one request
 * must finish before another starts.
 */
package com.midalor.dakamen.custom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import java.io.File;

/**
 * 拍照或从相册选图并裁剪，裁剪后的图片路径交给子类的resultPhotoPath
 */
public abstract class PictureHandlerFragment extends Fragment {

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	private static final int REQUEST_CROP = 3;

	private ImageView mImageView;
	private File mCameraFile;
	private File mCropFile;

	/** 拍照、裁剪后的图片存放目录 */
	protected abstract String getCameraAbsolutePath();

	protected abstract void resultPhotoPath(ImageView iv, String photoPath);

	protected abstract Crop getCrop();

	protected void startCamera(ImageView iv) {
		mImageView = iv;
		mCameraFile = newFile("IMG_");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	protected void startAlbum(ImageView iv) {
		mImageView = iv;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	private File newFile(String prefix) {
		File dir = new File(getCameraAbsolutePath());
		dir.mkdirs();
		// The name is the prefix plus the current epoch milliseconds plus .jpg, so two calls with
		// the same prefix in the same millisecond get the same file.
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result of any request ends the flow here, leaving resultPhotoPath
		// uncalled.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CROP) {
			resultPhotoPath(mImageView, mCropFile.getAbsolutePath());
			return;
		}
		// A camera result carries no data, so the file passed as EXTRA_OUTPUT is used instead. An
		// album result carries the picked image's URI, and a null intent or URI stops the flow.
		Uri uri = requestCode == REQUEST_CAMERA ? Uri.fromFile(mCameraFile) : data == null ? null : data.getData();
		if (uri == null) {
			return;
		}
		if (getCrop().crop) {
			mCropFile = newFile("CROP_");
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// These extras ask for a 1:1 aspect and a 300×300 output, written to mCropFile instead
			// of being returned inline in the result.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropFile));
			intent.putExtra("outputFormat", "JPEG");
			startActivityForResult(intent, REQUEST_CROP);
		}
	}

	/**
	 * 选图后的处理方式
	 */
	public static class Crop {
		/**
		 * False by default, so a new Crop skips the crop step until setCrop(true) is called.
		 */
		private boolean crop;

		public Crop setCrop(boolean crop) {
			this.crop = crop;
			return this;
		}
	}
}
