/*
 * Drives SurveillanceVideoActivity under Robolectric with a list of named camera streams and
 * checks which stream is playing, read from the players IjkMediaPlayer reports as playing, while
 * simulated time passes. Each test builds the screen with launch, which sends the camera list
 * through a parcelled intent, and then moves the main looper clock with idleFor so that stream
 * switches and rotation timers fire. The helpers player and playing expect exactly one playing
 * player, so a gap between streams or two overlapping players fails the check. The play mode and
 * preview choices made in the menu are read back later from MyApp.
 */
package com.ixravan.zhphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixravan.stubserver.StubServer;
import com.ixravan.zhphone.activity.SurveillanceVideoActivity;
import com.ixravan.zhphone.app.MyApp;
import com.ixravan.zhphone.bean.HomeData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** The surveillance player (SurveillanceVideoActivity) over the ijkplayer stand-in. */
public class SurveillanceVideoActivityTest extends AppTestCase {

    /**
     * This address is absolute and is expected back unchanged. A relative number such as
     * "/live/garage" comes back prefixed with StubServer.url(), as the garage checks show.
     */
    private static final String LOBBY = "rtsp://127.0.0.1/lobby";

    /** Players of earlier tests' screens would still count as playing. */
    @Before
    public void releasePlayers() {
        // getPlayingPlayers is static, so every player still listed is released here. The size-one
        // check in player() then counts only this test's screen.
        for (IjkMediaPlayer player : IjkMediaPlayer.getPlayingPlayers()) {
            player.release();
        }
    }

    @Test
    public void playsTheListInTurnSkipsBrokenStreamsAndResumesWhereBackLeft() {
        // Kept hidden: a shown list plays its new selection again, so a broken stream would fail
        // twice and two retries would skip a stream.
        MyApp.setSurveillanceHidePreview(true);
        // The second camera's expected source is its relative number "/live/garage" joined to the
        // server's base URL.
        String garage = StubServer.url() + "/live/garage";
        SurveillanceVideoActivity activity = launch("大堂", LOBBY, "车库", "/live/garage", "后门", "rtsp://");
        ListView list = activity.findViewById(R.id.lv_surveillance);
        // Three name/number pairs give three list entries. The list stays GONE because the preview
        // is hidden.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(LOBBY, playing());

        // completePlayback ends the current stream as if it had reached its end. Idling for zero
        // duration then runs the switch to the next camera, which is already due.
        player().completePlayback();
        idleFor(Duration.ZERO);
        assertEquals(garage, playing());
        player().completePlayback();
        idleFor(Duration.ZERO);
        // The third stream can't be opened: nothing plays, and after 3 s the list starts again.
        assertTrue(IjkMediaPlayer.getPlayingPlayers().isEmpty());
        // Advancing exactly 3 s is enough for the list to restart at lobby.
        idleFor(Duration.ofSeconds(3));
        assertEquals(LOBBY, playing());
        // By default the next stream comes every 3 minutes.
        idleFor(Duration.ofMinutes(3));
        assertEquals(garage, playing());

        // Back finishes the screen and leaves no player playing, so the next launch starts from a
        // clean player list.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertTrue(IjkMediaPlayer.getPlayingPlayers().isEmpty());
        // This relaunch has only two cameras and no broken entry. It begins at garage, the camera
        // that was playing when Back was pressed.
        launch("大堂", LOBBY, "车库", "/live/garage");
        assertEquals(garage, playing());
    }

    /**
     * Runs at a 960x540 dp screen size, so the menu's layout is measured at TV proportions.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp")
    public void keysSwitchStreamsAndMenuSetsPlayModeAndPreview() {
        String garage = StubServer.url() + "/live/garage";
        SurveillanceVideoActivity activity = launch("大堂", LOBBY, "车库", "/live/garage");
        // Starting from lobby, left plays garage and right then plays lobby again. Zero-duration
        // idling lets each switch run before the check.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        idleFor(Duration.ZERO);
        assertEquals(garage, playing());
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idleFor(Duration.ZERO);
        assertEquals(LOBBY, playing());

        View menu = openMenu(activity);
        // On a TV's screen the popup shows the label, the value and both arrows in full.
        idleFor(Duration.ZERO);
        View row = menu.findViewById(R.id.ll_play_mode);
        TextView label = menu.findViewById(R.id.tv_set_play_order);
        View leftArrow = menu.findViewById(R.id.iv_play_mode_left);
        View rightArrow = menu.findViewById(R.id.iv_play_mode_right);
        // The label must be at least as wide as its measured text, so it is not clipped. Each
        // arrow must keep its declared layout width, and the right arrow must end inside the row's
        // right padding.
        assertTrue(label.getWidth() >= label.getPaint().measureText(label.getText().toString()));
        assertEquals(leftArrow.getLayoutParams().width, leftArrow.getWidth());
        assertEquals(rightArrow.getLayoutParams().width, rightArrow.getWidth());
        assertTrue(rightArrow.getRight() <= row.getWidth() - row.getPaddingRight());
        // These are the defaults before any change: a 3-minute rotation and preview set to 否.
        assertEquals("轮询3分钟", text(menu, R.id.tv_play_mode));
        assertEquals("否", text(menu, R.id.tv_preview_enable));
        menu.findViewById(R.id.iv_preview_right).performClick();
        assertEquals("是", text(menu, R.id.tv_preview_enable));
        // After the toggle the list is still GONE, and getSurveillanceHidePreview reads true at
        // the end. So 是 here goes with a hidden preview list.
        assertEquals(View.GONE, activity.findViewById(R.id.lv_surveillance).getVisibility());
        // Pressing left on the play mode steps down from 3 minutes to 1 minute. One more left
        // later reaches 播放选中.
        menu.findViewById(R.id.iv_play_mode_left).performClick();
        assertEquals("轮询1分钟", text(menu, R.id.tv_play_mode));
        // After 10 s without input, the popup is no longer showing.
        idleFor(Duration.ofSeconds(10));
        assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // 10 s plus 50 s makes one full minute since the mode change, so the 1-minute rotation has
        // moved on from lobby to garage.
        idleFor(Duration.ofSeconds(50));
        assertEquals(garage, playing());

        // The menu shows what was kept; mode 0 plays the chosen stream only.
        menu = openMenu(activity);
        assertEquals("轮询1分钟", text(menu, R.id.tv_play_mode));
        assertEquals("是", text(menu, R.id.tv_preview_enable));
        menu.findViewById(R.id.iv_play_mode_left).performClick();
        assertEquals("播放选中", text(menu, R.id.tv_play_mode));
        // Thirty minutes would cover many rotations under either timed mode, so garage still
        // playing shows that mode 0 does not rotate.
        idleFor(Duration.ofMinutes(30));
        assertEquals(garage, playing());
        // The play mode 播放选中 is stored as 0, and the hidden-preview choice is still true.
        assertEquals(0, MyApp.getSurveillancePlayMode());
        assertTrue(MyApp.getSurveillanceHidePreview());
    }

    /** Starts the screen as a device does: the list crosses a Parcel in the intent's extras. */
    private static SurveillanceVideoActivity launch(String... namesAndNumbers) {
        // Arguments are read in pairs, name then number, so their count must be even; an odd count
        // throws ArrayIndexOutOfBoundsException at namesAndNumbers[i + 1].
        ArrayList<HomeData.DataBeanX.DataBean> list = new ArrayList<>();
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            HomeData.DataBeanX.DataBean camera = new HomeData.DataBeanX.DataBean();
            camera.name = namesAndNumbers[i];
            camera.number = namesAndNumbers[i + 1];
            list.add(camera);
        }
        // The ArrayList matches the Serializable overload of putExtra, so the cameras are
        // serialized when the intent is written.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveillanceVideoActivity.class)
                .putExtra("surveillanceList", list);
        // Writing the intent to a Parcel and reading it back from position 0 means the activity
        // gets copies of the cameras, not the test's own objects.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // setup runs the activity through create, start and resume. The zero-duration idle then
        // runs the work posted during those steps, such as starting the first stream.
        SurveillanceVideoActivity activity = Robolectric.buildActivity(SurveillanceVideoActivity.class, sent).setup().get();
        idleFor(Duration.ZERO);
        return activity;
    }

    /**
     * Presses Menu and takes the application's latest popup. It checks the popup is showing and
     * returns its content view, so tests can read and click the rows.
     */
    private static View openMenu(SurveillanceVideoActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /**
     * Fails unless exactly one player is playing.
     */
    private static IjkMediaPlayer player() {
        List<IjkMediaPlayer> players = IjkMediaPlayer.getPlayingPlayers();
        assertEquals(1, players.size());
        return players.get(0);
    }

    private static String playing() {
        // The data source is the URL handed to the player. Tests compare it with the expected
        // stream URL.
        return player().getDataSource();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void idleFor(Duration duration) {
        // Moves the main looper clock forward and runs every task due within the duration.
        // Duration.ZERO runs only the tasks already due.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
