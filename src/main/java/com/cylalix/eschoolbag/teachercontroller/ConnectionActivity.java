/*
 * Manual test screen for the shared SocketClient: the user enters a host and port, Connect stores
 * them as the client's address and then connects, and Disconnect closes the connection. The log
 * text view is handed to CCLog, and the main thread's StrictMode policy is relaxed at the end of
 * setup.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientAddress;
import com.cylalix.count.util.CCLog;

/**
 * 连接管理
 * 用于测试套接字连接。
 */
public class ConnectionActivity extends FragmentActivity{

    private EditText etIP;
    private EditText etPort;
    private Button btnConnect;
    private Button btnDisconnect;
    private Button btnRandom;
    private Button btnRandomEnd;
    private TextView tvLog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_test);
        etIP = (EditText) findViewById(R.id.et_ip);
        etPort = (EditText) findViewById(R.id.et_port);
        btnConnect = (Button) findViewById(R.id.btn_connect);
        btnDisconnect = (Button) findViewById(R.id.btn_disconnect);
        btnRandom = (Button) findViewById(R.id.btn_random);
        btnRandomEnd = (Button) findViewById(R.id.btn_randomend);

       // The host field is prefilled from the mobclass.lan.address system property, falling back
       // to a fixed default when that property is unset.
       etIP.setText(System.getProperty("mobclass.lan.address", "10.5.8.28"));
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ip = etIP.getText().toString();
                // An empty or non-numeric port field makes parseInt throw NumberFormatException
                // here; the click is then ignored, before any address is set.
                int port;
                try {
                    port = Integer.parseInt(etPort.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // Both calls go through SocketClient.getClient(), so connect() runs against the
                // address set just before it; the host text is passed as typed, and the third
                // constructor argument is a fixed literal.
                SocketClient.getClient().setSocketClientAddress(new SocketClientAddress(ip, port, 10000));
                SocketClient.getClient().connect();
            }
        });
        btnDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SocketClient.getClient().disconnect(true);
            }
        });
        btnRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btnRandomEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tvLog = (TextView) findViewById(R.id.tv_log);
        // The scrolling movement method lets the log view be scrolled by touch once its text grows
        // past its height.
        tvLog.setMovementMethod(ScrollingMovementMethod.getInstance());
        CCLog.setLogView(tvLog);
        // StrictMode.ThreadPolicy exists from API level 9, hence the guard; permitAll lifts every
        // thread-policy check on the main thread, so network calls made there are not rejected
        // with NetworkOnMainThreadException.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }
    }

}
