/*
 * Lets the user choose a new avatar photo. Builder collects the options, and show() opens a bottom
 * sheet. Tapping camera or album dismisses the sheet and adds a headless ResultFragment. That
 * fragment starts the camera, which writes to a cache file shared through a FileProvider, or
 * starts a content picker. When the result returns, it decodes the image downsampled, crops and
 * scales it if asked, writes a JPEG to the avatar folder in the cache, passes the file's absolute
 * path to the callback and removes itself. A cancel, a missing or undecodable image, or an I/O
 * error ends without a callback.
 */
package com.jx.sleepzuoyou.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jx.sleepzuoyou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gets a new avatar: a sheet at the bottom offers the camera or a picture from the phone; the
 * photo is cropped square (or to the output's shape) around its middle, scaled to the output size,
 * written as a JPEG file in the app's cache, and the file's path goes to the callback. The camera
 * writes its photo through the app's FileProvider (authority: package name + ".fileprovider").
 */
public class AvatarStudio {

    /**
     * Receives the absolute path of the written JPEG, at most once per fragment, and never when
     * the user cancels or the image cannot be read.
     */
    public interface CallBack {
        void callback(String uri);
    }

    public static class Builder {
        private final Activity activity;
        /**
         * False by default; the decoded photo is then written at its sampled size rather than
         * cropped to outputWidth x outputHeight.
         */
        private boolean needCrop;
        private int textColor = Color.WHITE;
        private boolean dimEnabled = true;
        /**
         * The output size, 200 x 200 by default, is also the lower bound that decode() samples
         * down to, whether or not cropping is on.
         */
        private int outputWidth = 200;
        private int outputHeight = 200;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        /** The colour of the sheet's texts. */
        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        /** Whether the screen behind the sheet is dimmed. */
        public Builder dimEnabled(boolean dimEnabled) {
            this.dimEnabled = dimEnabled;
            return this;
        }

        /** The size of the picture written, in pixels. */
        public Builder setOutput(int width, int height) {
            this.outputWidth = width;
            this.outputHeight = height;
            return this;
        }

        /** Shows the sheet; the callback gets the written file's path once a photo was taken or picked. */
        public void show(final CallBack callBack) {
            // A new dialog on each call. The cancel option only dismisses it, because the listener
            // starts nothing for that id.
            final Dialog sheet = new Dialog(activity);
            sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sheet.setContentView(R.layout.dialog_avatar_studio);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sheet.dismiss();
                    if (v.getId() == R.id.tv_avatar_camera) {
                        // The activity is cast to FragmentActivity, so show() needs one.
                        // Builder.this is passed by reference, so setter calls made on this
                        // builder before the result arrives still affect the output.
                        ResultFragment.start((FragmentActivity) activity, Builder.this, callBack, true);
                    } else if (v.getId() == R.id.tv_avatar_album) {
                        ResultFragment.start((FragmentActivity) activity, Builder.this, callBack, false);
                    }
                }
            };
            // The layout has to contain all three ids. Each option gets the text colour and the
            // shared listener.
            for (int id : new int[]{R.id.tv_avatar_camera, R.id.tv_avatar_album, R.id.tv_avatar_cancel}) {
                TextView option = sheet.findViewById(id);
                option.setTextColor(textColor);
                option.setOnClickListener(click);
            }
            Window window = sheet.getWindow();
            // A transparent window background lets the layout's own shape show; the sheet is
            // pinned to the bottom at full width.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!dimEnabled) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            sheet.show();
        }
    }

    /**
     * Starts the camera or the picture chooser and receives its result (headless). Public only
     * because the system must be able to re-create fragments.
     */
    public static class ResultFragment extends Fragment {
        /**
         * Tag used when the fragment is added; each start adds a new instance under it.
         */
        private static final String TAG = "com.jx.sleepzuoyou.utils.AvatarStudio";
        private static final int REQUEST_CAMERA = 1;
        private static final int REQUEST_ALBUM = 2;

        /**
         * These fields are set directly by start() and not through arguments, so an instance the
         * system re-creates has them null. onCreate relies on that to drop such an instance.
         */
        private Builder options;
        private CallBack callBack;
        private boolean camera;
        /**
         * Set once the camera or picker has been launched, so a later onCreate on this same
         * instance does not launch it again.
         */
        private boolean started;
        private File captureFile;

        static void start(FragmentActivity activity, Builder options, CallBack callBack, boolean camera) {
            ResultFragment fragment = new ResultFragment();
            fragment.options = options;
            fragment.callBack = callBack;
            fragment.camera = camera;
            FragmentManager fm = activity.getSupportFragmentManager();
            // commitAllowingStateLoss followed by executePendingTransactions attaches the fragment
            // at once, so onCreate launches the request inside this call.
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callBack == null) {
                // Re-created by the system: nobody waits for this photo any more.
                removeSelf();
                return;
            }
            // Retained so the pending request, the callback and the capture file survive a
            // configuration change, such as a rotation while the camera is open.
            setRetainInstance(true);
            if (started) {
                return;
            }
            started = true;
            if (camera) {
                // A fixed name, so each camera shot overwrites the previous capture file.
                captureFile = new File(avatarDir(), "capture.jpg");
                Uri output = FileProvider.getUriForFile(getActivity(),
                        getActivity().getPackageName() + ".fileprovider", captureFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                // The grant reaches the camera app through the clip data.
                intent.setClipData(ClipData.newRawUri("", output));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The callback is taken and cleared before anything else, so a repeated result cannot
            // call it twice.
            CallBack done = callBack;
            callBack = null;
            try {
                // The finally block removes the fragment on every exit, including these early
                // returns.
                if (resultCode != Activity.RESULT_OK || done == null) {
                    return;
                }
                Bitmap photo;
                if (requestCode == REQUEST_CAMERA) {
                    // For the camera, the photo is read from the file passed as EXTRA_OUTPUT, not
                    // from the result intent.
                    photo = decode(Uri.fromFile(captureFile));
                } else if (data != null && data.getData() != null) {
                    photo = decode(data.getData());
                } else {
                    return;
                }
                if (photo == null) {
                    return;
                }
                Bitmap out = options.needCrop ? crop(photo, options.outputWidth, options.outputHeight) : photo;
                // The timestamped name makes every saved avatar a new file in the cache folder.
                File file = new File(avatarDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream stream = new FileOutputStream(file);
                out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.close();
                done.callback(file.getAbsolutePath());
            } catch (IOException e) {
                // An I/O error is only logged, and the callback is not called.
                LogUtil.e("AvatarStudio", e.toString());
            } finally {
                removeSelf();
            }
        }

        private File avatarDir() {
            File dir = new File(getActivity().getCacheDir(), "avatar");
            dir.mkdirs();
            return dir;
        }

        /** Reads the picture, sampled down while it stays at least the output size. */
        private Bitmap decode(Uri uri) throws IOException {
            // The first pass reads only the dimensions and decodes no pixels.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            BitmapFactory.Options sampled = new BitmapFactory.Options();
            sampled.inSampleSize = 1;
            // The sample size doubles while one more halving still leaves both sides at least the
            // output size. Example: a 4000 x 3000 photo with a 200 x 200 output goes from 1 to 2
            // to 4 to 8; at 16 the height would be 3000/16 = 187, which is below 200, so it stops
            // at 8 and the decoded size is about 500 x 375.
            while (bounds.outWidth / (sampled.inSampleSize * 2) >= options.outputWidth
                    && bounds.outHeight / (sampled.inSampleSize * 2) >= options.outputHeight) {
                sampled.inSampleSize *= 2;
            }
            in = getActivity().getContentResolver().openInputStream(uri);
            // The stream is opened again here because the bounds pass has already read and closed
            // the first one.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, sampled);
            in.close();
            return bitmap;
        }

        /** The middle of the photo in the output's shape, scaled to the output size. */
        private static Bitmap crop(Bitmap photo, int width, int height) {
            int w = photo.getWidth();
            int h = photo.getHeight();
            // Compares the aspect ratios by cross-multiplying and trims the side that is too long.
            // Example: 500 x 375 to 200 x 200 gives 500*200 > 375*200, so w = 375*200/200 = 375.
            // That cuts a 375 x 375 square at x = (500-375)/2 = 62, y = 0, which is then scaled to
            // 200 x 200.
            if (w * height > h * width) {
                w = h * width / height;
            } else {
                h = w * height / width;
            }
            Bitmap middle = Bitmap.createBitmap(photo, (photo.getWidth() - w) / 2, (photo.getHeight() - h) / 2, w, h);
            return Bitmap.createScaledBitmap(middle, width, height, true);
        }

        private void removeSelf() {
            // getFragmentManager is null once the fragment is detached, and a destroyed manager
            // accepts no transaction. Allowing state loss lets the removal run even after the
            // state has been saved.
            FragmentManager fm = getFragmentManager();
            if (fm != null && !fm.isDestroyed()) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
