/*
 * Intercepts meeting-room notifications by method name and shows or closes confirmation dialogs
 * for the local user. Two state notifications close open prompts once the local user's speech or
 * video is done. Two request notifications show a dialog asking the user to unmute, to let their
 * video be seen, or to open video, and report the button pressed through the supplied block as
 * success (0) or fail (-1). Three nullable dialog fields hold the latest dialog of each kind; they
 * are checked for visibility to avoid stacking duplicates, and childOnDestroy dismisses all three.
 */
package com.bravodex.meetinglib.hook

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.comix.meeting.MeetingModule
import com.comix.meeting.MeetingRoomNotifyHook
import com.comix.meeting.entities.BaseUser
import com.comix.meeting.interfaces.IUserModel
import com.bravodex.meetingui.R
import com.bravodex.meetingui.dialog.SimpleTipsDialog2

/**
 * Shows confirmation dialogs when the host asks the local user to unmute or to open video.
 */
class MeetingNotifyHookImpl (context: AppCompatActivity):MeetingRoomNotifyHook(context){
    /**
     * Notify id that selects the look-video dialog in onUserNotifyOpenVideo; any other id takes
     * the open-video branch.
     */
    private val lookVideo=1
    private var audioConfirmDialog: SimpleTipsDialog2? = null
    private var lookVideoDialog: SimpleTipsDialog2? = null
    private var videoConfirmDialog: SimpleTipsDialog2? = null
    /**
     * Public values passed to the block by every dialog button, so reassigning them changes what
     * every later callback receives.
     */
    var success=0
    var fail=-1
    private var openVideo=0
    /**
     * Returns false for the four handled names and true for any other name. Arguments are cast by
     * position, so a mismatched type throws ClassCastException; the two request names expect Long,
     * Long, Int and Byte in that order.
     */
    override fun hookInner(methodName: String, args: Array<Any?>,block:(Int)->Unit): Boolean {
        when(methodName){
            "onUserAudioState"->{
                onUserAudioState(args[0] as BaseUser)
                return false
            }
            "onUserVideoState"->{
                onUserVideoState(args[0] as BaseUser);
                return false
            }
            "onUserNotifyOpenAudio"->{
                onUserNotifyOpenAudio(args[0] as Long,args[1] as Long,args[2] as  Int,args[3] as Byte,block)
                return false
            }
            "onUserNotifyOpenVideo"->{
                onUserNotifyOpenVideo(args[0] as Long,args[1] as Long,args[2] as  Int,args[3] as Byte,block)
                return false
            }
        }
        return true
    }

    private fun onUserAudioState(baseUser: BaseUser) {
        // Once the local user's speech is done, the unmute prompt is no longer needed, so a
        // visible one is closed; the field keeps its reference.
        if (baseUser.isLocalUser() && baseUser.isSpeechDone()){
            audioConfirmDialog?.let { if (it.isVisible){ it.dismiss() } }

        }
    }

    private fun onUserVideoState(baseUser: BaseUser) {
        // A finished video state closes both video prompts, whichever one is showing.
        if (baseUser.isLocalUser()&& baseUser.videoManager.hasStateDone()){
            lookVideoDialog?.let { if (it.isVisible){ it.dismiss() } }
            videoConfirmDialog?.let { if (it.isVisible){ it.dismiss() } }
        }
    }

    /**
     * Nothing is shown unless the target user is found, is local and is not already speaking, and
     * no unmute prompt is visible.
     */
    private fun onUserNotifyOpenAudio(dwSrcUserId:Long, dwStateUserId:Long, dwNotifyId:Int, sWindowID:Byte,block: (state:Int) -> Unit) {
        var user=getUser(dwStateUserId);
        if (user == null || !user.isLocalUser())
            return;
        if (user.isSpeechDone())
            return;
        audioConfirmDialog?.let {
            if (it.isVisible){
                return
            }
        }
        var srcUser=getUser(dwSrcUserId);
        val userName:String
        // The requester is named as main speaker only when found and marked main speaker; an
        // unknown requester falls back to the administrator string.
        if (srcUser != null && srcUser.isMainSpeakerDone())
            userName = context.resources.getString(R.string.meetingui_main_speaker);
        else
            userName = context.resources.getString(R.string.meetingui_administrator);
        // The resource string is the format pattern with userName as its only argument, formatted
        // in the default locale.
        val message: String =
            java.lang.String
                .format(context.resources.getString(R.string.meetingui_the_host_requests_to_unmute_you), userName)
        // Touching outside does not close the dialog, so it stays until a button is pressed or it
        // is dismissed in code.
        audioConfirmDialog = SimpleTipsDialog2.Builder()
            .tips(message)
            .btnLeft(context.getString(R.string.meetingui_keep_mute))
            .btnRight(context.getString(R.string.meetingui_unmute))
            .cancelOnTouchOutside(false)
            .interactionListener(object :SimpleTipsDialog2.InteractionListener {
                // Keep mute answers fail; unmute answers success. Both buttons dismiss before
                // calling back.
                override fun onLeftBtnClick(dialog: DialogFragment) {
                    dialog.dismiss()
                    block.invoke(fail)
                }
                override fun onRightBtnClick(dialog: DialogFragment) {
                    dialog.dismiss()
                    block.invoke(success)

                }

            })
            .build()
        // The cast holds because the constructor takes an AppCompatActivity, which is a
        // FragmentActivity; the tag names the fragment in the manager.
        audioConfirmDialog?.let { it.show(((context) as FragmentActivity).supportFragmentManager,"audioConfirmDialog") }

    }

    /**
     * Dismisses each existing dialog whether or not it is visible.
     */
    override fun childOnDestroy() {
        audioConfirmDialog?.dismiss();
        lookVideoDialog?.dismiss();
        videoConfirmDialog?.dismiss();
    }

    private fun onUserNotifyOpenVideo(dwSrcUserId:Long, dwStateUserId:Long, dwNotifyId:Int, sWindowID:Byte,block: (state:Int) -> Unit) {
        var user=getUser(dwStateUserId);
        user?.let {
            // With dwNotifyId 1 the look-video prompt is used; with 2, or any value other than 1,
            // the open-video prompt is used. A non-local target is ignored in both branches.
            if (dwNotifyId==lookVideo){
                    if (it.isLocalUser()) {
                        if (it.hasVideoStateDone())
                            return;
                        // Either video dialog being visible blocks a new look-video dialog, so an
                        // open-video prompt is never covered by one.
                        videoConfirmDialog?.let { if (it.isVisible) {
                            return
                        } }

                        lookVideoDialog?.let {
                            if (it.isVisible){
                                return
                            }
                        }

                    var srcUser=getUser(dwSrcUserId);
                    val userName:String
                    if (srcUser != null && srcUser.isMainSpeakerDone())
                        userName = context.resources.getString(R.string.meetingui_main_speaker);
                    else
                        userName = context.resources.getString(R.string.meetingui_administrator);
                    val message: String =
                        java.lang.String
                            .format(context.resources.getString(R.string.meetingui_the_host_requests_to_open_your_video_see), userName)

                    lookVideoDialog = SimpleTipsDialog2.Builder()
                        .tips(message)
                        .btnLeft(context.getString(R.string.meetingui_disagree))
                        .btnRight(context.getString(R.string.meetingui_agreed_see))
                        .cancelOnTouchOutside(false)
                        .interactionListener(object :SimpleTipsDialog2.InteractionListener {
                            override fun onLeftBtnClick(dialog: DialogFragment) {
                                dialog.dismiss()
                                block.invoke(fail)
                            }
                            override fun onRightBtnClick(dialog: DialogFragment) {
                                dialog.dismiss()
                                block.invoke(success)
                            }
                        })
                        .build()
                    // The non-null assertion holds because the field was assigned on the line
                    // above.
                    lookVideoDialog!!.show((this.context as FragmentActivity).supportFragmentManager,"lookVideoDialog")
                }
            }else{//开视频请求确认
                // An open-video request takes priority: a visible look-video prompt is dismissed
                // and replaced, while a visible open-video prompt blocks the new one.
                if (it.isLocalUser()) {
                    if (it.hasVideoStateDone())
                        return;
                    lookVideoDialog?.let { if (it.isVisible){
                        lookVideoDialog?.dismiss();
                    } }

                    videoConfirmDialog?.let { if (it.isVisible){
                        return
                    } }


                    var srcUser=getUser(dwSrcUserId);
                    val userName:String
                    if (srcUser != null && srcUser.isMainSpeakerDone())
                        userName = context.resources.getString(R.string.meetingui_main_speaker);
                    else
                        userName = context.resources.getString(R.string.meetingui_administrator);
                    val message: String =
                        java.lang.String
                            .format(context.resources.getString(R.string.meetingui_the_host_requests_to_open_your_video), userName)
                    videoConfirmDialog = SimpleTipsDialog2.Builder()
                        .tips(message)
                        .btnLeft(context.getString(R.string.meetingui_hold_stop))
                        .btnRight(context.getString(R.string.meetingui_turn_on_video))
                        .cancelOnTouchOutside(false)
                        .interactionListener(object :SimpleTipsDialog2.InteractionListener {
                            // Hold stop answers fail; turn on video answers success.
                            override fun onLeftBtnClick(dialog: DialogFragment) {
                                dialog.dismiss()
                                block.invoke(fail)
                            }
                            override fun onRightBtnClick(dialog: DialogFragment) {
                                dialog.dismiss()
                                block.invoke(success)

                            }
                        })
                        .build()
                    videoConfirmDialog!!.show(((context) as FragmentActivity).supportFragmentManager,"videoConfirmDialog")

                }
            }
        }
    }
    /**
     * Returns null when MeetingModule has no USER_MODEL interface or when that model returns no
     * user for the id.
     */
    private fun getUser(userId: Long): BaseUser?{
        val userModel = MeetingModule.getInstance().queryInterface("USER_MODEL") as IUserModel?
        return if (userModel == null) null else {
            userModel.getUser(userId)
        }
    }
}
