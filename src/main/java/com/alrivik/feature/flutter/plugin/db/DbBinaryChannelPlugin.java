/*
 * Receives binary Flutter channel messages, parses each as an AlbumData protobuf and turns it into
 * a photo insert or query on a database picked by name and version. onAttachedToEngine creates the
 * channel and registers this handler, so it must run before messages arrive; onDetachedFromEngine
 * undoes both. onMessage copies the bytes and hands them to dispatch, which routes by payload case
 * to insertPhotos or queryPhotos. Those post a DbInsertTask or DbQueryTask whose callback encodes
 * the result and replies. Empty requests and the errors caught here reply null.
 */
package com.alrivik.feature.flutter.plugin.db;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.ByteString;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryCodec;

import java.nio.ByteBuffer;
import java.util.List;

import photo.db.DatabaseManager;

public class DbBinaryChannelPlugin implements BasicMessageChannel.MessageHandler, FlutterPlugin {

    public static final String CHANNEL = "com.bririlin.flutter/message/db_binary";

    /**
     * Set only between onAttachedToEngine and onDetachedFromEngine; detaching needs a prior
     * attach, since it dereferences this field.
     */
    private BasicMessageChannel<ByteBuffer> channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel = new BasicMessageChannel<>(binding.getBinaryMessenger(), CHANNEL, BinaryCodec.INSTANCE);
        channel.setMessageHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMessageHandler(null);
        channel = null;
    }

    @Override
    public void onMessage(@Nullable Object message, @NonNull BasicMessageChannel.Reply reply) {
        // A null message is passed on as null; otherwise dispatch gets a read-only view over its
        // own copy of the bytes.
        final ByteBuffer buffer = message == null ? null : ByteString.copyFrom((ByteBuffer) message).asReadOnlyByteBuffer();
        // Only dispatch runs inside the lambda given to ThreadManager.g; the reply object travels
        // with it so the answer can be sent later.
        ThreadManager.g(() -> dispatch(DbBinaryChannelPlugin.this, buffer, reply));
    }

    /**
     * Static and given the plugin explicitly; each branch either queues a null reply itself or
     * hands reply to insertPhotos or queryPhotos, which answer from then on.
     */
    public static void dispatch(DbBinaryChannelPlugin plugin, ByteBuffer message, @NonNull BasicMessageChannel.Reply reply) {
        try {
            final ByteBuffer byteBuffer = message;
            // onMessage has already copied the bytes, because the incoming buffer may not stay
            // valid after it returns.
            final ByteString byteString = ByteString.copyFrom(byteBuffer);
            final AlbumData albumData = AlbumData.parseFrom(byteString);
            final String action = albumData.getAction();

            // TextUtils.isEmpty is true for both null and an empty string; the action's value is
            // otherwise unused, only its presence is checked.
            if (TextUtils.isEmpty(action)) {
                ThreadManager.r(2, new EmptyActionReplyTask(reply));
                return;
            }

            final String dbName = albumData.getDbName();
            final String dbTable = albumData.getDbTable();
            final int dbVersion = (int) albumData.getDbVersion();
            final AlbumData.PhotoDataPayloadCase photoDataPayloadCase = albumData.getPhotoDataPayloadCase();
            final int photoDataPayloadCaseNumber = photoDataPayloadCase.getNumber();
            // Both payloads are read whatever the case; protobuf returns a default instance for
            // the unset one, and only the matching one is used below.
            final PhotoDataInserted photoDataInserted = albumData.getPhotoDataInserted();
            final PhotoDataQueried photoDataQueried = albumData.getPhotoDataQueried();

            // Payload case 2 is an insert, 3 is a query; any other case replies null on the
            // platform thread.
            switch (photoDataPayloadCaseNumber) {
                case 2: {
                    plugin.insertPhotos(dbName, dbVersion, dbTable, reply, photoDataInserted);
                    return;
                }
                case 3: {
                    plugin.queryPhotos(dbName, dbVersion, dbTable, reply, photoDataQueried);
                    return;
                }
                default: {
                    ThreadManager.r(2, () -> reply.reply(null));
                    return;
                }
            }
        } catch (Exception e) {
            // Reached by failures while parsing or reading fields, such as malformed bytes;
            // insertPhotos and queryPhotos catch their own exceptions, so they do not end here.
            ThreadManager.r(2, new ParseErrorReplyTask(reply));
        }
    }

    /**
     * Answers null for an empty list without touching the database; otherwise InsertResultCallback
     * replies with the count once the posted DbInsertTask has run.
     */
    private void insertPhotos(String dbName, int version, String table, @NonNull BasicMessageChannel.Reply reply, PhotoDataInserted photoDataInserted) {
        try {
            final List<PhotoData> photoDataList = photoDataInserted.getPhotoDataList();
            if (photoDataList.isEmpty()) {
                ThreadManager.r(2, new EmptyInsertReplyTask(reply));
                return;
            }

            final InsertResultCallback insertResultCallback = new InsertResultCallback(reply);
            DatabaseManager.getInstance().getCoreHelper(dbName, version).post(3, new DbInsertTask(dbName, version, table, photoDataList, insertResultCallback));
        } catch (Exception e) {
            ThreadManager.r(2, new InsertErrorReplyTask(reply));
        }
    }

    /**
     * Rejects a request only when projection and selection args are both empty; for example
     * projection ["id"] with no args still queries, with selectionArgs passed as null.
     */
    private void queryPhotos(String dbName, int version, String table, @NonNull BasicMessageChannel.Reply reply, PhotoDataQueried photoDataQueried) {
        try {
            final List<String> projectionList = photoDataQueried.getProjectionList();
            final List<String> selectionArgsList = photoDataQueried.getSelectionArgsList();
            if (projectionList.isEmpty() && selectionArgsList.isEmpty()) {
                ThreadManager.r(2, new EmptyQueryReplyTask(reply));
                return;
            }

            final String selection = photoDataQueried.getSelection();
            final String groupBy = photoDataQueried.getGroupBy();
            final String orderBy = photoDataQueried.getOrderBy();
            final String limit = photoDataQueried.getLimit();

            final String[] projection = !projectionList.isEmpty() ? projectionList.toArray(new String[projectionList.size()]) : null;
            final String[] selectionArgs = !selectionArgsList.isEmpty() ? selectionArgsList.toArray(new String[selectionArgsList.size()]) : null;

            // selection, groupBy and limit are passed again only to label the error report if JSON
            // encoding fails; orderBy and projection are not.
            final QueryResultCallback queryResultCallback = new QueryResultCallback(this, dbName, table, version, selection, groupBy, limit, reply);
            DatabaseManager.getInstance().getCoreHelper(dbName, version).post(2, new DbQueryTask(dbName, version, table, projection, selection, selectionArgs, groupBy, orderBy, limit, queryResultCallback));
        } catch (Exception e) {
            ThreadManager.r(2, new QueryErrorReplyTask(reply));
        }
    }
}
