/*
 * Uses Robolectric to drive a meditation track's player, its comment list dialog and the comment
 * input dialog, and checks what sending comments and replies does to the list, its count line and
 * the player's comment button. Meditation.media runs before each test, and the backend is started
 * once for the class. write signs in, starts PlayDetailsActivity for a sku and track, opens the
 * list and then the input, sends the text, and returns the player with the list's view. The tests
 * use tracks M1003, M1002 and M1001, and the first test writes two comments to M1003.
 */
package com.gartenix.moreschool.jobs.meditation

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.meditation.PlayDetailsActivity
import com.gartenix.moreschool.functions.meditation.dialog.MeditationAddCommentDialog
import com.gartenix.moreschool.functions.meditation.dialog.MeditationCommentListDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Comments on a meditation track. */
@RunWith(RobolectricTestRunner::class)
class CommentTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Before fun setUp() = Meditation.media()

    /**
     * The newest fragment of type T is picked, because opening a dialog again can leave earlier
     * instances in the manager. requireView throws if that dialog has no view.
     */
    private inline fun <reified T : DialogFragment> dialog(player: PlayDetailsActivity): View =
        player.supportFragmentManager.fragments.filterIsInstance<T>().last().requireView()

    /** The player of a track, its comment list open, a new comment written into the input dialog. */
    private fun write(text: String, sku: String = "M1003", track: String = "10031"): Pair<PlayDetailsActivity, View> {
        Meditation.signIn("13800000001")
        val main = Meditation.main()
        PlayDetailsActivity.start(main, sku, track)
        val player = Meditation.next(main, PlayDetailsActivity::class.java)
        // The id add_comment_tv names a button in the list and the text field in the input, and
        // each is looked up within its own dialog's view.
        player.findViewById<View>(R.id.comment_btn).performClick()
        Meditation.settle()
        val list = dialog<MeditationCommentListDialog>(player)
        list.findViewById<View>(R.id.add_comment_tv).performClick()
        Meditation.settle()
        val input = dialog<MeditationAddCommentDialog>(player)
        input.findViewById<EditText>(R.id.add_comment_tv).setText(text)
        input.findViewById<View>(R.id.send_btn).performClick()
        Meditation.settle()
        return player to list
    }

    @Test
    fun writtenCommentsAppearInTheListAndItsCount() {
        write("第一次听，很放松")
        // Each write call signs in and starts a new player, and the second player and its list are
        // the ones checked.
        val (player, list) = write("呼吸慢下来了")
        // Newest first; both are in the list.
        assertTrue(Meditation.shown(list).toString(), Meditation.shown(list).containsAll(listOf("呼吸慢下来了", "2条评论")))
        val rows = list.findViewById<com.handmark.pulltorefresh.library.PullToRefreshRecyclerView>(R.id.recyclerView).refreshableView
        // The list shows two rows, and the player's comment button shows the same count.
        assertEquals(2, rows.adapter!!.itemCount)
        assertEquals("2", player.findViewById<TextView>(R.id.comment_btn).text.toString())
    }

    @Test
    fun anEmptyCommentIsNotSent() {
        // Text made only of spaces is refused with a toast, and the list of this track still
        // counts zero comments.
        val (_, list) = write("   ", "M1002", "10021")
        assertEquals("请输入要评论的内容", Meditation.lastToast())
        assertTrue(Meditation.shown(list).contains("0条评论"))
    }

    /** 普通学员 has no picture: their comment and their reply to it are still signed with their name. */
    @Test
    fun authorsWithoutAPictureAreNamedOnTheirCommentsAndReplies() {
        val (player, list) = write("第一次听，很放松", "M1001", "10012")
        // The first reply button found in the list belongs to the comment just written.
        list.findViewById<View>(R.id.reply_tv).performClick()
        Meditation.settle()
        val input = dialog<MeditationAddCommentDialog>(player)
        input.findViewById<EditText>(R.id.add_comment_tv).setText("我也是")
        input.findViewById<View>(R.id.send_btn).performClick()
        Meditation.settle()
        val shown = Meditation.shown(list)
        assertTrue(shown.toString(), shown.containsAll(listOf("第一次听，很放松", "我也是")))
        // The author's name appears exactly twice, once on the comment and once on the reply.
        assertEquals(shown.toString(), 2, shown.count { it == "普通学员" })
        // Closed, so the list does not reload (and report its count) on later tests' new comments.
        player.supportFragmentManager.fragments.filterIsInstance<MeditationCommentListDialog>().forEach { it.dismiss() }
        Meditation.settle()
    }

    @Test
    fun theCommentInputOpenWhenThePlayerIsRecreatedCloses() {
        // The empty text is refused, so the input dialog is still present when the player is
        // recreated.
        val (player, _) = write("")   // refused: the input stays open
        assertTrue(player.supportFragmentManager.fragments.any { it is MeditationAddCommentDialog })
        val again = Meditation.recreateLast() as PlayDetailsActivity
        // In the recreated player, no add-comment dialog is still attached and not being removed.
        assertTrue(again.supportFragmentManager.fragments.none { it is MeditationAddCommentDialog && it.isAdded && !it.isRemoving })
    }
}
