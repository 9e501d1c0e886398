/*
 * Sends video control commands, each carrying SendOpenPicOrVideo with the video's board id, self
 * id and "1", and records the last command code and VideoInfo. executeMutual answers that last
 * command with SendOpenPicOrVideoResponse plus the running and to-start module numbers.
 * VideoSound, OpenSound and CloseSound all send code 615 with the same payload, so the receiver
 * cannot tell them apart.
 */
package com.cylalix.eschoolbag.mobclass.service.sendmsg;

import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.model.bean.VideoInfo;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendOpenPicOrVideo;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendOpenPicOrVideoResponse;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;

/**
 * <p>
 * 视频互动
 * </p>
 */
public class VideoPlayCommond extends BaseCommand {

    /**
     * -1 means nothing has been sent yet, and executeMutual then sends nothing.
     */
    private int lastCommond = -1;
    private VideoInfo lastVideoInfo;

    /**
     * 开始播放
     */
    public void StartVideo(VideoInfo info) {
        sendCommond(CommandProtocol.StartVideo, info);
    }

    /**
     * 暂停播放
     */
    public void PauseVideo(VideoInfo info) {
        sendCommond(CommandProtocol.PauseVideo, info);
    }

    /**
     * 恢复播放
     */
    public void ResumeVideo(VideoInfo info) {
        sendCommond(CommandProtocol.ResumeVideo, info);
    }

    /**
     * 停止播放
     */
    public void StopVideo(VideoInfo info) {
        sendCommond(CommandProtocol.StopVideo, info);
    }

    /**
     * ----------------------- MaximizeVideo----------------
     */

    /**
     * 最大化
     */
    public void MaximizeVideo(VideoInfo info) {
        sendCommond(CommandProtocol.MaximizeVideo, info);
    }

    /**
     * 最小化
     */
    public void MinimizeVidel(VideoInfo info) {
        sendCommond(CommandProtocol.MinimizeVidel, info);
    }

    /**
     * ----------------------VideoSound----------------------
     */

    /**
     * 声音设置
     */
    public void VideoSound(VideoInfo info) {
        sendCommond(615, info);
    }

    /**
     * 声音开始
     */
    public void OpenSound(VideoInfo info) {
        sendCommond(615, info);
    }

    /**
     * 声音关闭
     */
    public void CloseSound(VideoInfo info) {
        sendCommond(615, info);
    }

    /**
     * 选取视频
     */
    public void SelectVideo(VideoInfo info) {
        sendCommond(CommandProtocol.SelectVideo, info);
    }

    private void sendCommond(int commond, VideoInfo info) {
        // info must be non-null, since its fields are read before anything is recorded.
        sendData(GsonUtils.getByte(commond,
                new SendOpenPicOrVideo(info.boardId, info.selfId, "1")));
        // Recorded whether or not the send succeeded, so executeMutual answers the last attempted
        // command.
        lastCommond = commond;
        lastVideoInfo = info;
    }

    public void executeMutual(MutualBean mutualBean) {
        // Both fields are set together in sendCommond, so lastVideoInfo is present whenever the
        // code is not -1.
        if (lastCommond != -1) {
            sendData(GsonUtils.getByte(lastCommond,
                    new SendOpenPicOrVideoResponse(lastVideoInfo.boardId, lastVideoInfo.selfId,
                            "1", mutualBean.RunningModule, mutualBean.ToStartModule)));
        }
    }
}
