// Binder interface of the out-of-process media service (LLVOMediaServiceImpl is its Stub).
// Written as the aidl tool would generate it from IMediaService.aidl (the tree holds no .aidl files and the build
// runs no aidl step): the interface, a Stub over android.os.Binder and a Proxy that marshals each call through
// a Parcel, one transaction code per method in declaration order.
package com.renvino.media.service;

public interface IMediaService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.renvino.media.service.IMediaService {
        private static final java.lang.String DESCRIPTOR = "com.renvino.media.service.IMediaService";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Cast an IBinder object into an IMediaService interface, generating a proxy if needed. */
        public static com.renvino.media.service.IMediaService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.renvino.media.service.IMediaService))) {
                return ((com.renvino.media.service.IMediaService) iin);
            }
            return new com.renvino.media.service.IMediaService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_addMergeSetting: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    String _arg3;
                    _arg3 = data.readString();
                    String _arg4;
                    _arg4 = data.readString();
                    String _arg5;
                    _arg5 = data.readString();
                    String _arg6;
                    _arg6 = data.readString();
                    long _arg7;
                    _arg7 = data.readLong();
                    long _arg8;
                    _arg8 = data.readLong();
                    int _result = this.addMergeSetting(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_applyImageAlbumEffect: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    java.util.List _arg2;
                    _arg2 = data.readArrayList(getClass().getClassLoader());
                    this.applyImageAlbumEffect(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_compAddSegment: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    String _arg3;
                    _arg3 = data.readString();
                    long _arg4;
                    _arg4 = data.readLong();
                    long _arg5;
                    _arg5 = data.readLong();
                    long _arg6;
                    _arg6 = data.readLong();
                    int _result = this.compAddSegment(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_compAddTrack: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _result = this.compAddTrack(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_compAddTrackSetting: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    String _arg4;
                    _arg4 = data.readString();
                    long _arg5;
                    _arg5 = data.readLong();
                    long _arg6;
                    _arg6 = data.readLong();
                    int _result = this.compAddTrackSetting(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_compApplyProtocol: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    int _arg2;
                    _arg2 = data.readInt();
                    String _result = this.compApplyProtocol(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_compModifySegment: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    long _arg4;
                    _arg4 = data.readLong();
                    long _arg5;
                    _arg5 = data.readLong();
                    long _arg6;
                    _arg6 = data.readLong();
                    int _result = this.compModifySegment(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_compModifyTrackSetting: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    int _arg4;
                    _arg4 = data.readInt();
                    String _arg5;
                    _arg5 = data.readString();
                    long _arg6;
                    _arg6 = data.readLong();
                    long _arg7;
                    _arg7 = data.readLong();
                    int _result = this.compModifyTrackSetting(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_compRelease: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.compRelease(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_compRemoveSegment: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    int _result = this.compRemoveSegment(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_compRemoveTrack: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _result = this.compRemoveTrack(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_compRemoveTrackSetting: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    int _arg4;
                    _arg4 = data.readInt();
                    int _result = this.compRemoveTrackSetting(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_compSetLowMemory: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.compSetLowMemory(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_compSetOutputSetting: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    String _arg2;
                    _arg2 = data.readString();
                    this.compSetOutputSetting(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_compSubmitInstructionModify: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.compSubmitInstructionModify(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_compSubmitSegmentModify: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    boolean _result = this.compSubmitSegmentModify(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_createComposition: {
                    data.enforceInterface(descriptor);
                    int _result = this.createComposition();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_createMediaPlayer: {
                    data.enforceInterface(descriptor);
                    int _result = this.createMediaPlayer();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_createOldTranscoder: {
                    data.enforceInterface(descriptor);
                    com.renvino.media.codec.LLVOTranscoderBuilder _arg0;
                    _arg0 = ((0 != data.readInt()) ? com.renvino.media.codec.LLVOTranscoderBuilder.CREATOR.createFromParcel(data) : null);
                    int _result = this.createOldTranscoder(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_createTranscoder: {
                    data.enforceInterface(descriptor);
                    com.renvino.media.codec.LLVOCompositionTranscoderBuilder _arg0;
                    _arg0 = ((0 != data.readInt()) ? com.renvino.media.codec.LLVOCompositionTranscoderBuilder.CREATOR.createFromParcel(data) : null);
                    int _result = this.createTranscoder(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_finish: {
                    data.enforceInterface(descriptor);
                    this.finish();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_modifyMergeSetting: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    String _arg4;
                    _arg4 = data.readString();
                    String _arg5;
                    _arg5 = data.readString();
                    String _arg6;
                    _arg6 = data.readString();
                    String _arg7;
                    _arg7 = data.readString();
                    long _arg8;
                    _arg8 = data.readLong();
                    long _arg9;
                    _arg9 = data.readLong();
                    int _result = this.modifyMergeSetting(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_playerGetCurrentPosition: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    long _result = this.playerGetCurrentPosition(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_playerGetDuration: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    long _result = this.playerGetDuration(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_playerGetVideoDisplaySize: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int[] _result = this.playerGetVideoDisplaySize(_arg0);
                    reply.writeNoException();
                    reply.writeIntArray(_result);
                    return true;
                }
                case TRANSACTION_playerGetVideoSize: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int[] _result = this.playerGetVideoSize(_arg0);
                    reply.writeNoException();
                    reply.writeIntArray(_result);
                    return true;
                }
                case TRANSACTION_playerIsPlaying: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _result = this.playerIsPlaying(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_playerPause: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _result = this.playerPause(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_playerPrepare: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _result = this.playerPrepare(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_playerPrepareAsync: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.playerPrepareAsync(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playerRelease: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.playerRelease(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playerReset: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.playerReset(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playerSeekToSync: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    boolean _arg2;
                    _arg2 = (0 != data.readInt());
                    this.playerSeekToSync(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playerSetDataSource: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.playerSetDataSource(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playerSetLooping: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.playerSetLooping(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playerSetOnCompletionListener: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    IPlayerCompletionListener _arg1;
                    _arg1 = IPlayerCompletionListener.Stub.asInterface(data.readStrongBinder());
                    this.playerSetOnCompletionListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playerSetOnErrorListener: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    IPlayerErrorListener _arg1;
                    _arg1 = IPlayerErrorListener.Stub.asInterface(data.readStrongBinder());
                    this.playerSetOnErrorListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playerSetOnInfoListener: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    IPlayerInfoListener _arg1;
                    _arg1 = IPlayerInfoListener.Stub.asInterface(data.readStrongBinder());
                    this.playerSetOnInfoListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playerSetOnLoopListener: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    IPlayerLoopListener _arg1;
                    _arg1 = IPlayerLoopListener.Stub.asInterface(data.readStrongBinder());
                    this.playerSetOnLoopListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playerSetOnPreparedListener: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    IPlayerPreparedListener _arg1;
                    _arg1 = IPlayerPreparedListener.Stub.asInterface(data.readStrongBinder());
                    this.playerSetOnPreparedListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playerSetOnProgressListener: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    IPlayerProgressListener _arg1;
                    _arg1 = IPlayerProgressListener.Stub.asInterface(data.readStrongBinder());
                    this.playerSetOnProgressListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playerSetOption: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    this.playerSetOption(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playerSetRange: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    long _arg2;
                    _arg2 = data.readLong();
                    this.playerSetRange(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playerSetRate: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    float _arg1;
                    _arg1 = data.readFloat();
                    this.playerSetRate(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playerSetSurface: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    android.view.Surface _arg1;
                    _arg1 = ((0 != data.readInt()) ? android.view.Surface.CREATOR.createFromParcel(data) : null);
                    this.playerSetSurface(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playerSetVolume: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    float _arg1;
                    _arg1 = data.readFloat();
                    float _arg2;
                    _arg2 = data.readFloat();
                    this.playerSetVolume(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playerStart: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _result = this.playerStart(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_playerStop: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _result = this.playerStop(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_removeMergeSetting: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    int _result = this.removeMergeSetting(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setIStatistic: {
                    data.enforceInterface(descriptor);
                    IStatistic _arg0;
                    _arg0 = IStatistic.Stub.asInterface(data.readStrongBinder());
                    this.setIStatistic(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_transApplyProtocol: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.transApplyProtocol(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_transSetMediaConfig: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    com.renvino.media.codec.configure.LLVOMediaConfig _arg1;
                    _arg1 = ((0 != data.readInt()) ? com.renvino.media.codec.configure.LLVOMediaConfig.CREATOR.createFromParcel(data) : null);
                    this.transSetMediaConfig(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_transSetOnTranscoderListener: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    ITranscoderListener _arg1;
                    _arg1 = ITranscoderListener.Stub.asInterface(data.readStrongBinder());
                    this.transSetOnTranscoderListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_transSetOutputPath: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.transSetOutputPath(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_transStart: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.transStart(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_transStop: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.transStop(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.renvino.media.service.IMediaService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int addMergeSetting(int compositionId, int trackId, int segmentId, String inputPath, String stream, String type, String filter, long startTime, long endTime) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(compositionId);
                    _data.writeInt(trackId);
                    _data.writeInt(segmentId);
                    _data.writeString(inputPath);
                    _data.writeString(stream);
                    _data.writeString(type);
                    _data.writeString(filter);
                    _data.writeLong(startTime);
                    _data.writeLong(endTime);
                    mRemote.transact(Stub.TRANSACTION_addMergeSetting, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void applyImageAlbumEffect(int compositionId, String trackId, java.util.List effectList) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(compositionId);
                    _data.writeString(trackId);
                    _data.writeList(effectList);
                    mRemote.transact(Stub.TRANSACTION_applyImageAlbumEffect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int compAddSegment(int compositionId, int trackId, int type, String path, long duration, long startTime, long endTime) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(compositionId);
                    _data.writeInt(trackId);
                    _data.writeInt(type);
                    _data.writeString(path);
                    _data.writeLong(duration);
                    _data.writeLong(startTime);
                    _data.writeLong(endTime);
                    mRemote.transact(Stub.TRANSACTION_compAddSegment, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int compAddTrack(int compositionId, int trackCategory) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(compositionId);
                    _data.writeInt(trackCategory);
                    mRemote.transact(Stub.TRANSACTION_compAddTrack, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int compAddTrackSetting(int compositionId, int trackId, int settingId, int priority, String stream, long startTime, long endTime) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(compositionId);
                    _data.writeInt(trackId);
                    _data.writeInt(settingId);
                    _data.writeInt(priority);
                    _data.writeString(stream);
                    _data.writeLong(startTime);
                    _data.writeLong(endTime);
                    mRemote.transact(Stub.TRANSACTION_compAddTrackSetting, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String compApplyProtocol(int compositionId, String path, int opts) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(compositionId);
                    _data.writeString(path);
                    _data.writeInt(opts);
                    mRemote.transact(Stub.TRANSACTION_compApplyProtocol, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int compModifySegment(int compositionId, int trackId, int segmentId, int opts, long duration, long startTime, long endTime) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(compositionId);
                    _data.writeInt(trackId);
                    _data.writeInt(segmentId);
                    _data.writeInt(opts);
                    _data.writeLong(duration);
                    _data.writeLong(startTime);
                    _data.writeLong(endTime);
                    mRemote.transact(Stub.TRANSACTION_compModifySegment, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int compModifyTrackSetting(int compositionId, int trackId, int segmentId, int settingId, int priority, String stream, long startTime, long endTime) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(compositionId);
                    _data.writeInt(trackId);
                    _data.writeInt(segmentId);
                    _data.writeInt(settingId);
                    _data.writeInt(priority);
                    _data.writeString(stream);
                    _data.writeLong(startTime);
                    _data.writeLong(endTime);
                    mRemote.transact(Stub.TRANSACTION_compModifyTrackSetting, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void compRelease(int compositionId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(compositionId);
                    mRemote.transact(Stub.TRANSACTION_compRelease, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int compRemoveSegment(int compositionId, int trackId, int segmentId, int opts) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(compositionId);
                    _data.writeInt(trackId);
                    _data.writeInt(segmentId);
                    _data.writeInt(opts);
                    mRemote.transact(Stub.TRANSACTION_compRemoveSegment, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int compRemoveTrack(int compositionId, int trackId, int settingId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(compositionId);
                    _data.writeInt(trackId);
                    _data.writeInt(settingId);
                    mRemote.transact(Stub.TRANSACTION_compRemoveTrack, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int compRemoveTrackSetting(int compositionId, int trackId, int segmentId, int settingId, int opts) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(compositionId);
                    _data.writeInt(trackId);
                    _data.writeInt(segmentId);
                    _data.writeInt(settingId);
                    _data.writeInt(opts);
                    mRemote.transact(Stub.TRANSACTION_compRemoveTrackSetting, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void compSetLowMemory(int compositionId, boolean enable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(compositionId);
                    _data.writeInt(((enable) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_compSetLowMemory, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void compSetOutputSetting(int compositionId, int priority, String stream) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(compositionId);
                    _data.writeInt(priority);
                    _data.writeString(stream);
                    mRemote.transact(Stub.TRANSACTION_compSetOutputSetting, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void compSubmitInstructionModify(int compositionId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(compositionId);
                    mRemote.transact(Stub.TRANSACTION_compSubmitInstructionModify, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean compSubmitSegmentModify(int compositionId, long startTime) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(compositionId);
                    _data.writeLong(startTime);
                    mRemote.transact(Stub.TRANSACTION_compSubmitSegmentModify, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int createComposition() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_createComposition, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int createMediaPlayer() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_createMediaPlayer, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int createOldTranscoder(com.renvino.media.codec.LLVOTranscoderBuilder builder) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((builder != null)) {
                        _data.writeInt(1);
                        builder.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_createOldTranscoder, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int createTranscoder(com.renvino.media.codec.LLVOCompositionTranscoderBuilder builder) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((builder != null)) {
                        _data.writeInt(1);
                        builder.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_createTranscoder, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void finish() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_finish, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int modifyMergeSetting(int compositionId, int settingId, int trackId, int segmentId, String inputPath, String key, String type, String filterConfig, long startTime, long endTime) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(compositionId);
                    _data.writeInt(settingId);
                    _data.writeInt(trackId);
                    _data.writeInt(segmentId);
                    _data.writeString(inputPath);
                    _data.writeString(key);
                    _data.writeString(type);
                    _data.writeString(filterConfig);
                    _data.writeLong(startTime);
                    _data.writeLong(endTime);
                    mRemote.transact(Stub.TRANSACTION_modifyMergeSetting, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long playerGetCurrentPosition(int playerId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    mRemote.transact(Stub.TRANSACTION_playerGetCurrentPosition, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long playerGetDuration(int playerId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    mRemote.transact(Stub.TRANSACTION_playerGetDuration, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int[] playerGetVideoDisplaySize(int playerId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    mRemote.transact(Stub.TRANSACTION_playerGetVideoDisplaySize, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createIntArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int[] playerGetVideoSize(int playerId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    mRemote.transact(Stub.TRANSACTION_playerGetVideoSize, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createIntArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean playerIsPlaying(int playerId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    mRemote.transact(Stub.TRANSACTION_playerIsPlaying, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean playerPause(int playerId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    mRemote.transact(Stub.TRANSACTION_playerPause, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean playerPrepare(int playerId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    mRemote.transact(Stub.TRANSACTION_playerPrepare, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void playerPrepareAsync(int playerId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    mRemote.transact(Stub.TRANSACTION_playerPrepareAsync, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playerRelease(int playerId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    mRemote.transact(Stub.TRANSACTION_playerRelease, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playerReset(int playerId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    mRemote.transact(Stub.TRANSACTION_playerReset, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playerSeekToSync(int playerId, long msec, boolean accurate) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    _data.writeLong(msec);
                    _data.writeInt(((accurate) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_playerSeekToSync, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playerSetDataSource(int playerId, int compositionId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    _data.writeInt(compositionId);
                    mRemote.transact(Stub.TRANSACTION_playerSetDataSource, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playerSetLooping(int playerId, boolean looping) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    _data.writeInt(((looping) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_playerSetLooping, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playerSetOnCompletionListener(int playerId, IPlayerCompletionListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    _data.writeStrongBinder(((((listener != null)) ? (listener.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_playerSetOnCompletionListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playerSetOnErrorListener(int playerId, IPlayerErrorListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    _data.writeStrongBinder(((((listener != null)) ? (listener.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_playerSetOnErrorListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playerSetOnInfoListener(int playerId, IPlayerInfoListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    _data.writeStrongBinder(((((listener != null)) ? (listener.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_playerSetOnInfoListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playerSetOnLoopListener(int playerId, IPlayerLoopListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    _data.writeStrongBinder(((((listener != null)) ? (listener.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_playerSetOnLoopListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playerSetOnPreparedListener(int playerId, IPlayerPreparedListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    _data.writeStrongBinder(((((listener != null)) ? (listener.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_playerSetOnPreparedListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playerSetOnProgressListener(int playerId, IPlayerProgressListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    _data.writeStrongBinder(((((listener != null)) ? (listener.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_playerSetOnProgressListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playerSetOption(int playerId, String key, String option) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    _data.writeString(key);
                    _data.writeString(option);
                    mRemote.transact(Stub.TRANSACTION_playerSetOption, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playerSetRange(int playerId, long startTime, long endTime) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    _data.writeLong(startTime);
                    _data.writeLong(endTime);
                    mRemote.transact(Stub.TRANSACTION_playerSetRange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playerSetRate(int playerId, float rate) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    _data.writeFloat(rate);
                    mRemote.transact(Stub.TRANSACTION_playerSetRate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playerSetSurface(int playerId, android.view.Surface surface) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    if ((surface != null)) {
                        _data.writeInt(1);
                        surface.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_playerSetSurface, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playerSetVolume(int playerId, float leftVolume, float rightVolume) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    _data.writeFloat(leftVolume);
                    _data.writeFloat(rightVolume);
                    mRemote.transact(Stub.TRANSACTION_playerSetVolume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean playerStart(int playerId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    mRemote.transact(Stub.TRANSACTION_playerStart, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean playerStop(int playerId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(playerId);
                    mRemote.transact(Stub.TRANSACTION_playerStop, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int removeMergeSetting(int compositionId, int settingId, int trackId, int segmentId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(compositionId);
                    _data.writeInt(settingId);
                    _data.writeInt(trackId);
                    _data.writeInt(segmentId);
                    mRemote.transact(Stub.TRANSACTION_removeMergeSetting, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setIStatistic(IStatistic istatistic) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(((((istatistic != null)) ? (istatistic.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_setIStatistic, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void transApplyProtocol(int transcoderId, String outPath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(transcoderId);
                    _data.writeString(outPath);
                    mRemote.transact(Stub.TRANSACTION_transApplyProtocol, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void transSetMediaConfig(int transcoderId, com.renvino.media.codec.configure.LLVOMediaConfig config) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(transcoderId);
                    if ((config != null)) {
                        _data.writeInt(1);
                        config.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_transSetMediaConfig, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void transSetOnTranscoderListener(int transcoderId, ITranscoderListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(transcoderId);
                    _data.writeStrongBinder(((((listener != null)) ? (listener.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_transSetOnTranscoderListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void transSetOutputPath(int transcoderId, String outPath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(transcoderId);
                    _data.writeString(outPath);
                    mRemote.transact(Stub.TRANSACTION_transSetOutputPath, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void transStart(int transcoderId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(transcoderId);
                    mRemote.transact(Stub.TRANSACTION_transStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void transStop(int transcoderId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(transcoderId);
                    mRemote.transact(Stub.TRANSACTION_transStop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_addMergeSetting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_applyImageAlbumEffect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_compAddSegment = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_compAddTrack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_compAddTrackSetting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_compApplyProtocol = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_compModifySegment = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_compModifyTrackSetting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_compRelease = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_compRemoveSegment = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_compRemoveTrack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_compRemoveTrackSetting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_compSetLowMemory = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_compSetOutputSetting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_compSubmitInstructionModify = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_compSubmitSegmentModify = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_createComposition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_createMediaPlayer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_createOldTranscoder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_createTranscoder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_finish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_modifyMergeSetting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_playerGetCurrentPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_playerGetDuration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_playerGetVideoDisplaySize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_playerGetVideoSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_playerIsPlaying = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_playerPause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_playerPrepare = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_playerPrepareAsync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_playerRelease = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_playerReset = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_playerSeekToSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
        static final int TRANSACTION_playerSetDataSource = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
        static final int TRANSACTION_playerSetLooping = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
        static final int TRANSACTION_playerSetOnCompletionListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
        static final int TRANSACTION_playerSetOnErrorListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
        static final int TRANSACTION_playerSetOnInfoListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
        static final int TRANSACTION_playerSetOnLoopListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38);
        static final int TRANSACTION_playerSetOnPreparedListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 39);
        static final int TRANSACTION_playerSetOnProgressListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 40);
        static final int TRANSACTION_playerSetOption = (android.os.IBinder.FIRST_CALL_TRANSACTION + 41);
        static final int TRANSACTION_playerSetRange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 42);
        static final int TRANSACTION_playerSetRate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 43);
        static final int TRANSACTION_playerSetSurface = (android.os.IBinder.FIRST_CALL_TRANSACTION + 44);
        static final int TRANSACTION_playerSetVolume = (android.os.IBinder.FIRST_CALL_TRANSACTION + 45);
        static final int TRANSACTION_playerStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 46);
        static final int TRANSACTION_playerStop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 47);
        static final int TRANSACTION_removeMergeSetting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 48);
        static final int TRANSACTION_setIStatistic = (android.os.IBinder.FIRST_CALL_TRANSACTION + 49);
        static final int TRANSACTION_transApplyProtocol = (android.os.IBinder.FIRST_CALL_TRANSACTION + 50);
        static final int TRANSACTION_transSetMediaConfig = (android.os.IBinder.FIRST_CALL_TRANSACTION + 51);
        static final int TRANSACTION_transSetOnTranscoderListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 52);
        static final int TRANSACTION_transSetOutputPath = (android.os.IBinder.FIRST_CALL_TRANSACTION + 53);
        static final int TRANSACTION_transStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 54);
        static final int TRANSACTION_transStop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 55);
    }

    public int addMergeSetting(int compositionId, int trackId, int segmentId, String inputPath, String stream, String type, String filter, long startTime, long endTime) throws android.os.RemoteException;

    public void applyImageAlbumEffect(int compositionId, String trackId, java.util.List effectList) throws android.os.RemoteException;

    public int compAddSegment(int compositionId, int trackId, int type, String path, long duration, long startTime, long endTime) throws android.os.RemoteException;

    public int compAddTrack(int compositionId, int trackCategory) throws android.os.RemoteException;

    public int compAddTrackSetting(int compositionId, int trackId, int settingId, int priority, String stream, long startTime, long endTime) throws android.os.RemoteException;

    public String compApplyProtocol(int compositionId, String path, int opts) throws android.os.RemoteException;

    public int compModifySegment(int compositionId, int trackId, int segmentId, int opts, long duration, long startTime, long endTime) throws android.os.RemoteException;

    public int compModifyTrackSetting(int compositionId, int trackId, int segmentId, int settingId, int priority, String stream, long startTime, long endTime) throws android.os.RemoteException;

    public void compRelease(int compositionId) throws android.os.RemoteException;

    public int compRemoveSegment(int compositionId, int trackId, int segmentId, int opts) throws android.os.RemoteException;

    public int compRemoveTrack(int compositionId, int trackId, int settingId) throws android.os.RemoteException;

    public int compRemoveTrackSetting(int compositionId, int trackId, int segmentId, int settingId, int opts) throws android.os.RemoteException;

    public void compSetLowMemory(int compositionId, boolean enable) throws android.os.RemoteException;

    public void compSetOutputSetting(int compositionId, int priority, String stream) throws android.os.RemoteException;

    public void compSubmitInstructionModify(int compositionId) throws android.os.RemoteException;

    public boolean compSubmitSegmentModify(int compositionId, long startTime) throws android.os.RemoteException;

    public int createComposition() throws android.os.RemoteException;

    public int createMediaPlayer() throws android.os.RemoteException;

    public int createOldTranscoder(com.renvino.media.codec.LLVOTranscoderBuilder builder) throws android.os.RemoteException;

    public int createTranscoder(com.renvino.media.codec.LLVOCompositionTranscoderBuilder builder) throws android.os.RemoteException;

    public void finish() throws android.os.RemoteException;

    public int modifyMergeSetting(int compositionId, int settingId, int trackId, int segmentId, String inputPath, String key, String type, String filterConfig, long startTime, long endTime) throws android.os.RemoteException;

    public long playerGetCurrentPosition(int playerId) throws android.os.RemoteException;

    public long playerGetDuration(int playerId) throws android.os.RemoteException;

    public int[] playerGetVideoDisplaySize(int playerId) throws android.os.RemoteException;

    public int[] playerGetVideoSize(int playerId) throws android.os.RemoteException;

    public boolean playerIsPlaying(int playerId) throws android.os.RemoteException;

    public boolean playerPause(int playerId) throws android.os.RemoteException;

    public boolean playerPrepare(int playerId) throws android.os.RemoteException;

    public void playerPrepareAsync(int playerId) throws android.os.RemoteException;

    public void playerRelease(int playerId) throws android.os.RemoteException;

    public void playerReset(int playerId) throws android.os.RemoteException;

    public void playerSeekToSync(int playerId, long msec, boolean accurate) throws android.os.RemoteException;

    public void playerSetDataSource(int playerId, int compositionId) throws android.os.RemoteException;

    public void playerSetLooping(int playerId, boolean looping) throws android.os.RemoteException;

    public void playerSetOnCompletionListener(int playerId, IPlayerCompletionListener listener) throws android.os.RemoteException;

    public void playerSetOnErrorListener(int playerId, IPlayerErrorListener listener) throws android.os.RemoteException;

    public void playerSetOnInfoListener(int playerId, IPlayerInfoListener listener) throws android.os.RemoteException;

    public void playerSetOnLoopListener(int playerId, IPlayerLoopListener listener) throws android.os.RemoteException;

    public void playerSetOnPreparedListener(int playerId, IPlayerPreparedListener listener) throws android.os.RemoteException;

    public void playerSetOnProgressListener(int playerId, IPlayerProgressListener listener) throws android.os.RemoteException;

    public void playerSetOption(int playerId, String key, String option) throws android.os.RemoteException;

    public void playerSetRange(int playerId, long startTime, long endTime) throws android.os.RemoteException;

    public void playerSetRate(int playerId, float rate) throws android.os.RemoteException;

    public void playerSetSurface(int playerId, android.view.Surface surface) throws android.os.RemoteException;

    public void playerSetVolume(int playerId, float leftVolume, float rightVolume) throws android.os.RemoteException;

    public boolean playerStart(int playerId) throws android.os.RemoteException;

    public boolean playerStop(int playerId) throws android.os.RemoteException;

    public int removeMergeSetting(int compositionId, int settingId, int trackId, int segmentId) throws android.os.RemoteException;

    public void setIStatistic(IStatistic istatistic) throws android.os.RemoteException;

    public void transApplyProtocol(int transcoderId, String outPath) throws android.os.RemoteException;

    public void transSetMediaConfig(int transcoderId, com.renvino.media.codec.configure.LLVOMediaConfig config) throws android.os.RemoteException;

    public void transSetOnTranscoderListener(int transcoderId, ITranscoderListener listener) throws android.os.RemoteException;

    public void transSetOutputPath(int transcoderId, String outPath) throws android.os.RemoteException;

    public void transStart(int transcoderId) throws android.os.RemoteException;

    public void transStop(int transcoderId) throws android.os.RemoteException;
}
