/*
 * Event object describing connection state as a numeric status plus a user-facing message. Each
 * builder method sets both fields and returns this, so an instance can be prepared in one
 * expression such as new EventReconnect().connecting(): reconnect gives 1, connectFailed 3,
 * connecting 4, joinRoomFailed 5. connectFailed chooses its message from the remote-control object
 * type held in AppData: 1 uses a string resource, while 2 and every other value use fixed text. A
 * status of 0 means none of these was applied.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;

public class EventReconnect {

    private int status = 0;
    private String message;

    public EventReconnect(){}

    /**
     * Only this constructor logs the status; status 2 can be set only here or through setStatus,
     * since no builder uses it.
     */
    public EventReconnect(int status){
        Log.d("connect", "EventReconnect: status=" + status);
        setStatus(status);
    }

    public EventReconnect reconnect(){
        setStatus(1);
        setMessage(AppContext.getString(R.string.connect_error3));
        return this;
    }

    public EventReconnect connecting(){
        setStatus(4);
        setMessage(AppContext.getString(R.string.waiting2));
        return this;
    }

    public EventReconnect connectFailed(){
        setStatus(3);
        int controlType = AppData.getData().getRemoteControlObjetType();
        if (controlType == 1) {
            setMessage(AppContext.getString(R.string.connect_error5));
        } else if (controlType == 2) {
            setMessage("连接失败，请检查微课通和移动讲台网络状态。");
        } else {
            setMessage("连接失败，请检查网络状态。");
        }
        return this;
    }

    public EventReconnect joinRoomFailed(){
        setStatus(5);
        setMessage("外网教室已关闭或更新");
        return this;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    @Override
    public String toString() {
        return "EventReconnect{" +
                "status=" + status +
                ", message='" + message + '\'' +
                '}';
    }
}
