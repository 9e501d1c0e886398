/*
 * Turns command objects into JSON byte arrays for sending. Gson serializes a CommandData, and
 * getBytes encodes the result in the platform default charset. The plain variants serialize as is.
 * The request and response variants either wrap a SendRequest or SendResponse as the payload, or
 * reparse the JSON with org.json and add flags to its "params" object. A new Gson is created on
 * every call.
 */
package com.cylalix.eschoolbag.mobclass.util;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.service.command.SendRequest;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {
    public static byte[] getByte(int method) {
        Gson gson = new Gson();
        // A null payload is used for commands that carry no parameters.
        return gson.toJson(new CommandData(method, null)).getBytes();
    }

    public static byte[] getByte(int method, Object o) {
        Gson gson = new Gson();
        return gson.toJson(new CommandData(method, o)).getBytes();
    }

    public static byte[] getByte(CommandData commandData) {
        Gson gson = new Gson();
        return gson.toJson(commandData).getBytes();
    }

    public static byte[] getRequestByte(int method) {
        Gson gson = new Gson();
        // Wraps SendRequest("1") as the payload instead of editing the JSON afterwards.
        return gson.toJson(new CommandData(method, new SendRequest("1"))).getBytes();
    }

    public static byte[] getRequestByte(CommandData commandData) {
        Gson gson = new Gson();
        String str = gson.toJson(commandData);
        // Reparses the Gson output to add "Request": 1 inside the nested params object. If there
        // is no params object, getJSONObject throws, the exception is printed, and the unmodified
        // serialization is returned.
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONObject paramJO = jsonObject.getJSONObject("params");
            paramJO.put("Request", 1);
            str = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str.getBytes();
    }

    public static byte[] getRequestByte(int method, Object o) {
        Gson gson = new Gson();
        String str = gson.toJson(new CommandData(method, o));
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONObject paramJO = jsonObject.getJSONObject("params");
            paramJO.put("Request", 1);
            str = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str.getBytes();
    }

    public static byte[] getResponseByte(int method, int oldModule, int currentModule) {
        Gson gson = new Gson();
        return gson.toJson(new CommandData(method, new SendResponse(oldModule, currentModule))).getBytes();
    }

    public static byte[] getResponseByte(CommandData commandData, int oldModule, int currentModule) {
        Gson gson = new Gson();
        String str = gson.toJson(commandData);
        // Adds Response 1, plus CloseModule and OpenModule taken from the two module arguments,
        // into params. If params is missing, the JSON stays exactly as Gson produced it.
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONObject paramJO = jsonObject.getJSONObject("params");
            paramJO.put("Response", 1);
            paramJO.put("CloseModule", oldModule);
            paramJO.put("OpenModule", currentModule);
            str = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str.getBytes();

    }

    public static byte[] getResponseByte(int method, Object o, int oldModule, int currentModule) {
        Gson gson = new Gson();
        String str = gson.toJson(new CommandData(method, o));
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONObject paramJO = jsonObject.getJSONObject("params");
            paramJO.put("Response", 1);
            paramJO.put("CloseModule", oldModule);
            paramJO.put("OpenModule", currentModule);
            str = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str.getBytes();
    }
}
