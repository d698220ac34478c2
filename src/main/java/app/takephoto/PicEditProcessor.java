/*
 * Holds the picture passed to process and launches PicEditActivity to edit it. getPicture hands
 * that picture over once and clears it, so a second call returns null until process runs again.
 * Failures to start the activity go to Assertions2.failWith.
 */
package app.takephoto;

import android.content.Context;
import android.content.Intent;

import assertion.Assertions2;

import com.bririlin.takephoto.activity.PicEditActivity;
import com.bririlin.takephoto.impl.FlowProcessor;
import com.bririlin.takephoto.impl.Picture;

public class PicEditProcessor extends FlowProcessor {
    private Picture pendingPicture;

    @Override
    public Picture getPicture() {
        Picture result = pendingPicture;
        pendingPicture = null;
        return result;
    }

    @Override
    public void process(Context context, Picture picture) {
        // The picture is stored before the launch, so it stays pending even if startActivity
        // throws.
        pendingPicture = picture;
        try {
            Intent intent = new Intent(context, PicEditActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            Assertions2.failWith("", e);
        }
    }
}
