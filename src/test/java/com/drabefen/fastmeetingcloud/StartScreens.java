/*
 * Robolectric tests that bring up two screens at 360 by 640 dp with native graphics, so drawing
 * gives real pixels. For each screen the tests print the visible view tree and save a PNG under
 * target/screens. launcher builds the room list activity directly. meeting sends a join intent to
 * the loading activity, builds the activity it starts, then adds a remote user with open video
 * through the MeetingModule singleton before capturing. show drains the main looper first, then
 * passes the decor view to print.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.comix.meeting.MeetingModule;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.domain.JoinRoomParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program in Robolectric as a user would (README): prints what the screen shows and
 * saves a picture of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartScreens {

    @Test
    public void launcher() throws Exception {
        show(Robolectric.buildActivity(RoomListActivity.class).setup().get(), "launcher");
    }

    @Test
    public void meeting() throws Exception {
        JoinRoomParam param = new JoinRoomParam();
        param.setAudioEnable(true);
        param.setVideoEnable(true);
        // The action string and extra keys are plain literals, so they must stay equal to what the
        // loading activity reads.
        Intent join = new Intent("INTENT_ACTION_JOIN_MEETING").putExtra("roomId", 20088L)
                .putExtra("nickname", "me").putExtra("join_param", param);
        Activity loading = Robolectric.buildActivity(LoadingActivity.class, join).setup().get();
        // Robolectric records started activities but does not launch them, so the started intent
        // is taken from the shadow and built by hand.
        Intent next = shadowOf(loading).getNextStartedActivity();
        Activity meeting = Robolectric.buildActivity(MeetingActivity.class, next).setup().get();
        // Remote user 2 (one channel, not host) joins after the meeting activity is set up, so its
        // listeners can see the join and the opened media id 0.
        MeetingModule.getInstance().userJoin(2, "remote user", 1, false);
        MeetingModule.getInstance().openVideo(2, (byte) 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        show(meeting, "meeting");
    }

    private static void show(Activity activity, String name) throws Exception {
        // Runs work posted to the main thread, such as layout, so sizes and text are settled
        // before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + name + " screen ===");
        print(root, "");
        // A zero width or height here makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The path is relative to the working directory; the result of mkdirs is ignored, and an
        // existing folder is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = view.getClass().getSimpleName();
        // A CompoundButton is a TextView too, so a checkbox can print as CheckBox "Mute" [on].
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof CompoundButton) {
            line += ((CompoundButton) view).isChecked() ? " [on]" : " [off]";
        }
        System.out.println(indent + line);
        // Children are printed depth first, two more spaces of indent per level.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
