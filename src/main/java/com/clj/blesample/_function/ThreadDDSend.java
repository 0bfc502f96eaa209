/*
 * Builds DingTalk robot messages as JSON and posts them to the robot send endpoint over HTTPS.
 * Each public builder assembles a JSONObject whose msgtype field names the message kind and whose
 * matching field holds its body. It then hands the serialized text to DDSend, which makes one
 * blocking OkHttp call. Started as a thread, the class sends strInfo once as a plain text message
 * from run. The builders can also be called directly, in which case they block the caller until
 * the server answers.
 */
package com.clj.blesample._function;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadDDSend extends Thread
{
    Context ctx;
    private String TAG = "ThreadOtherInfoMain" ;
    private String strInfo ;
    private boolean isRun = false ;
    public ThreadDDSend(Context ctx ,String strInfo)
    {
        this.ctx= ctx ;
        this.strInfo = strInfo ;
    }

    @Override
    public synchronized void start()
    {
        super.start();

    }
    @Override
    public void run()
    {
        // The thread is created without a Runnable, so super.run() does nothing and the real work
        // is the DDSendText call below. An IOException from the network is only printed, and then
        // the thread ends.
        super.run();
        try {
            DDSendText(strInfo,null,false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the response body text only for HTTP 200 with a body. Any other status gives the
     * fixed failure string instead of an exception, so callers must compare the text to tell the
     * cases apart. Connection or timeout errors still surface as an IOException from execute.
     */
    private String DDSend(String strJson) throws IOException{
        // A new client per call means no connection pool or settings are shared between sends.
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON,strJson);
        String url = "https://oapi.dingtalk.com/robot/send?access_token=YOUR_ACCESS_TOKEN";
        Request request = new Request.Builder().url(url).post(body).build();
        // execute runs synchronously on the calling thread and waits for the full response, so on
        // Android this must not be the main thread.
        Response response = client.newCall(request).execute();
        if(response.code()==200 && response.body() != null){
            ResponseBody responseBody = Objects.requireNonNull(response.body());
            // string() reads the whole body into memory and closes it.
            String strResponse = responseBody.string();
            Log.e(TAG, strResponse);
            return strResponse ;
        }
        response.close();
        return "发送钉钉消息失败" ;
    }
    /**
     * 钉钉发送消息
     * @param mag 发送文字消息内容
     * @param atMobile 被@人的手机号（未使用）
     * @param isAtAll 是否@所有人（未使用）
     * @return 响应结果
     * @throws IOException
     */
    public String DDSendText(String mag,String[] atMobile,boolean isAtAll) throws IOException{
        // For example, mag = "hi" serializes to {"msgtype":"text","text":{"content":"hi"}}. If a
        // put fails, the exception is only printed and whatever was built so far is still sent.
        JSONObject object = new JSONObject();
        JSONObject object_text  = new JSONObject();
        JSONObject object_at  = new JSONObject();
        try {
            object_text.put("content",mag);
            object.put("msgtype", "text");
            object.put("text",object_text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return DDSend(String.valueOf(object));
    }

    /**
     * 钉钉发送link消息
     * @param title 消息标题
     * @param text 消息内容。如果太长只会部分展示
     * @param messageUrl 点击消息跳转的URL
     * @param picUrl 图片URL
     * @return 响应结果
     * @throws IOException
     */
    public String link(String title,String text,String messageUrl,String picUrl) throws IOException{
        // Produces {"msgtype":"link","link":{...}} with text, title, picUrl and messageUrl inside
        // link. With Android's org.json, a null argument removes that key instead of writing null.
        JSONObject object = new JSONObject();
        JSONObject object_link  = new JSONObject();
        try {
            object_link.put("text", text);
            object_link.put("title",title);
            object_link.put("picUrl", picUrl);
            object_link.put("messageUrl",messageUrl);

            object.put("msgtype", "link");
            object.put("link",object_link);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return DDSend(String.valueOf(object));
    }

    /**
     * markdown消息的类型
     * @param title 首屏会话透出的展示内容
     * @param text markdown格式的消息内容
     * @param atMobile 被@人的手机号
     * @param isAtAll 是否@所有人
     * @return 响应结果
     * @throws IOException
     */
    public String markdown(String title,String text,String[] atMobile,boolean isAtAll)
        throws IOException{
        // Besides markdown, this adds an at object that carries the phone numbers and the
        // mention-everyone flag. A null atMobile is wrapped as JSONObject.NULL, so atMobiles is
        // written as null.
        JSONObject object = new JSONObject();
        JSONObject object_markdown  = new JSONObject();
        JSONObject object_at  = new JSONObject();
        try {
            object_markdown.put("title",title);
            object_markdown.put("text", text);
            // The array goes in as a JSON array of the numbers.
            object_at.put("atMobiles",JSONObject.wrap(atMobile));
            object_at.put("isAtAll",isAtAll);

            object.put("msgtype", "markdown");
            object.put("markdown",object_markdown);
            object.put("at",object_at);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return DDSend(String.valueOf(object));
    }

    /**
     * 整体跳转ActionCard类型
     * @param title 首屏会话透出的展示内容
     * @param text markdown格式的消息内容
     * @param singleTitle 单个按钮的标题
     * @param singleURL 点击按钮触发的URL
     * @param btnOrientation 0：按钮竖直排列，1：按钮横向排列
     * @return 响应结果
     * @throws IOException
     */
    public String actionCard(String title,String text,String singleTitle,String singleURL,
                             int btnOrientation, int hideAvatar) throws IOException{
        // Builds a single-button card in which title, text, hideAvatar, btnOrientation,
        // singleTitle and singleURL all sit flat inside actionCard. Both ints are written as JSON
        // numbers exactly as passed, with no range check.
        JSONObject object = new JSONObject();
        JSONObject object_actionCard  = new JSONObject();
        try {
            object_actionCard.put("title",title);
            object_actionCard.put("text", text);
            object_actionCard.put("hideAvatar", hideAvatar);
            object_actionCard.put("btnOrientation",btnOrientation);
            object_actionCard.put("singleTitle", singleTitle);
            object_actionCard.put("singleURL",singleURL);
            object.put("actionCard", object_actionCard);
            object.put("msgtype", "actionCard");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return DDSend(String.valueOf(object));
    }

    /**
     * 独立跳转ActionCard类型
     * @param title 首屏会话透出的展示内容
     * @param text markdown格式的消息内容
     * @param btnsTitle1 按钮1的标题
     * @param btnsTitle2 按钮2的标题
     * @param actionURL1 按钮1触发的URL
     * @param actionURL2 按钮2触发的URL
     * @param btnOrientation 0：按钮竖直排列，1：按钮横向排列
     * @return 响应结果
     * @throws IOException
     */
    public String actionCard1(String title,String text,String btnsTitle1,String btnsTitle2
            ,String actionURL1,String actionURL2,int btnOrientation)
        throws IOException{
        // Builds the card with a btns array of exactly two buttons, button 1 first. Each button is
        // an object holding title and actionURL.
        JSONObject object = new JSONObject();
        JSONObject object_actionCard1  = new JSONObject();
        JSONObject object_btns1  = new JSONObject();
        JSONObject object_btns2  = new JSONObject();
        try {
            object_btns1.put("title", btnsTitle1);
            object_btns1.put("actionURL", actionURL1);
            object_btns2.put("title", btnsTitle2);
            object_btns2.put("actionURL", actionURL2);

            object_actionCard1.put("title",title);
            object_actionCard1.put("text", text);
            object_actionCard1.put("btnOrientation",btnOrientation);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The array is attached in a second try block after the card's own fields are set, so a
        // failure in the first block still leaves the buttons and msgtype in what gets sent.
        JSONArray btns = new JSONArray();
        try {
            btns.put(object_btns1);
            btns.put(object_btns2);
            object_actionCard1.put("btns",btns);
            object.put("actionCard", object_actionCard1);
            object.put("msgtype", "actionCard");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return DDSend(String.valueOf(object));
    }

    /**
     * FeedCard类型
     * @param tittle1 单条信息文本
     * @param messageURL1 点击单条信息到跳转链接
     * @param picURL1 单条信息后面图片的URL
     * @param tittle2 单条信息文本
     * @param messageURL2 点击单条信息到跳转链接
     * @param picURL2 单条信息后面图片的URL
     * @return 响应结果
     * @throws IOException
     */
    public String feedCard(String tittle1,String messageURL1,String picURL1,
                           String tittle2,String messageURL2,String picURL2)throws IOException{
        // Sends a feedCard whose links array holds exactly two entries in argument order, each
        // with title, messageURL and picURL.
        JSONObject object = new JSONObject();
        JSONObject object_feedCard  = new JSONObject();
        JSONObject object_link1  = new JSONObject();
        JSONObject object_link2  = new JSONObject();
        try {
            object_link1.put("title",tittle1);
            object_link1.put("messageURL", messageURL1);
            object_link1.put("picURL",picURL1);

            object_link2.put("title", tittle2);
            object_link2.put("messageURL", messageURL2);
            object_link2.put("picURL", picURL2);

            JSONArray btns = new JSONArray();
            btns.put(object_link1);
            btns.put(object_link2);
            object_feedCard.put("links",btns);
            object.put("feedCard", object_feedCard);
            object.put("msgtype", "feedCard");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return DDSend(String.valueOf(object));
    }

}
