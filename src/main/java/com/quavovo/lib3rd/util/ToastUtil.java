package com.quavovo.lib3rd.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovo.lib3rd.R;

public class ToastUtil {

    /**
     * Builds a toast of the given duration pinned to the top centre. When no author is given, it falls back to a
     * fixed placeholder label.
     */
    public static Toast makeToastBroadcast(Activity c, String message, Bitmap image, String author, int duration) {
        LayoutInflater inflater = c.getLayoutInflater();
        // Inflated without a parent because the toast owns the view, so layout params on the root
        // element are not applied.
        View layout = inflater.inflate(R.layout.toast_layout, null);

        // image
        if (image!=null) {
            ImageView imageView = (ImageView) layout.findViewById(R.id.image);
            imageView.setImageBitmap(image);
        } else {
            // With no bitmap, the image view is GONE, so it takes no space at all rather than
            // leaving a blank gap.
            layout.findViewById(R.id.image).setVisibility(View.GONE);
        }

        // message
        TextView textView = (TextView) layout.findViewById(R.id.message_body);
        textView.setText(message);

        // author
        author = ((author!=null) && (!author.isEmpty()))?("- " + author):"- anonimous";
        textView = (TextView) layout.findViewById(R.id.author);
        textView.setText(author);

        // make & return toast
        Toast toast = new Toast(c);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        // The vertical margin is a fraction of the container height: 0.2 pushes the toast 20% down
        // from the top edge.
        toast.setMargin(0f, 0.2f);
        return toast;
    }

}
