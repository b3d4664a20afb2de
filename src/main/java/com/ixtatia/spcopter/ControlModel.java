/*
 * Encodes remote-control commands as sound. The current channel, throttle, direction and trim
 * values are packed into a 48-bit frame with an XOR checksum, and each bit is played as one of two
 * short WAV clips through a stereo AudioTrack. init loads the clips and builds a muted track;
 * startPlaySound unmutes it and starts a daemon Timer that calls playSound over and over, and
 * release cancels that timer and frees the track. The instance setters copy heliParameterArray
 * into controlData, which sendCommand packs on every tick. All state is static and shared with
 * callers such as ControlTypeActivity, which sets controlType.
 */
package com.ixtatia.spcopter;

import android.app.Activity;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ControlModel  implements AudioTrack.OnPlaybackPositionUpdateListener{
	public static final int ControlTypeTouch=0;
	public static final int ControlTypeMotion=1;
	/**
	 * ControlTypeActivity sets this before it opens the touch or the motion play screen.
	 */
	public static int controlType=ControlTypeTouch;
	/**
	 * This is both the length of controlData and the queue size at which sendCommand stops taking
	 * entries one at a time.
	 */
	private static final int commandCount=5;
	/**
	 * sendCommand reads its pending frames from here and sends the live controlData when the list
	 * is empty.
	 */
	private static ArrayList<int[]>commandList;
	/**
	 * Each axis splits one byte at 128: forward, right and right balance use 128-255, and
	 * backward, left and left balance use 0-127.
	 */
	public static final int ForwardMaxValue=255;
	public static final int ForwardMinValue=128;
	
	public static final int BackwardMaxValue=127;
	public static final int BackwardMinValue=0;
	
	public static final int LeftMaxValue=127;
	public static final int LeftMinValue=0;
	
	public static final int RightMaxValue=255;
	public static final int RightMinValue=128;
	
	public static final int LeftBalanceMaxValue=127;
	public static final int LeftBalanceMinValue=0;
	
	public static final int RightBalanceMaxValue=255;
	public static final int RightBalanceMinValue=128;
	
	public static final int MaxSpeed=255;
	public static final int MinSpeed=0;
	private static AudioTrack at = null;
	/**
	 * init sets this to 0x4000, the length in shorts of every block written: 16384 shorts are 8192
	 * stereo frames, about 186 ms at 44100 Hz.
	 */
	private static int pcmlen = 0;	
	/**
	 * These hold the interleaved stereo clips for a 0 bit and a 1 bit. playBuffer is refilled in
	 * place on every tick.
	 */
	static short[] bufferZero = null;
	static short[] bufferOne = null;
	static short[] playBuffer = null;
	private static Timer soundTimer = null;
	private static Timer dataTimer = null;
	/**
	 * The frame is six bytes: the channel, four data bytes and the checksum.
	 */
	private static final int bitCount = 48;
	/**
	 * These count stereo frames per clip, as returned by loadWavFile, so each clip takes twice as
	 * many shorts.
	 */
	private static int sampleCountOne = 0;
	private static int sampleCountZero = 0;
	static ControlModel sm_instance=null;
	/**
	 * The send*DataWithSound methods build this packed frame, and playSound reads it bit by bit.
	 */
	private static long currentSoundData = 0;
	static int[]controlData=null;//0:channel | 1: throttle | 2 : direction | 3 direction | 4 trim
	static int[] heliParameterArray=null;//0:throttle | 1 forward(direction) | 2 left(direction) | 3 : balance
	/**
	 * Channel byte (controlData[0]):
	 * b6 :SpeedUp
	 * b5 |
	 * b4 |ModelType
	 * b3 |
	 * b2 :Fire
	 */
	static boolean isTimerScheduled=false;
	public static boolean isFiring=false;
	public static boolean isSpeedUp=false;
	/**
	 * getChannel puts this value in channel bits 3-5, so 0x05 contributes 0x05<<3 = 40.
	 */
	public static int modelType=0x05;
	public static int modelType2=0x07;
	public static int modelType3=0x09;
	public static boolean isRotated=false;
	public static boolean isAutoPullback=true;
	public static boolean isRightHandControl=false;
	/**
	 * Big-endian: 0x1234 gives {0x12, 0x34}.
	 */
	private static byte[] shortToByteArray(short s) {
	    byte[] targets = new byte[2];
	    for (int i = 0; i < 2; i++) {
	        int offset = (targets.length - 1 - i) * 8;
	        targets[i] = (byte) ((s >>> offset) & 0xff);
	    }
	    return targets;
	}
	/**
	 * byte[] 转 short
	 *
	 */
	
	public static final int byteArrayToShort(byte[] b) {
	    return (b[0] << 8) + (b[1] & 0xFF);
	}
	/**
	 * Big-endian, the high byte first: 256 gives {0, 0, 1, 0}.
	 */
	public static byte[] intToByteArray(int value) {
	    return new byte[] {
	            (byte) ((value >> 24) & 0xFF),
	            (byte) ((value >> 16) & 0xFF),
	            (byte) ((value >> 8) & 0xFF),
	            (byte) (value & 0xFF)
	    };
	}
	/**
	 * byte[] 转 int
	 *
	 */
	public static final int byteArrayToInt(byte[] b) {
	    return (b[0] << 24) + ((b[1] & 0xFF) << 16) + ((b[2] & 0xFF) << 8) + (b[3] & 0xFF);
	}
	@Override
	public void onMarkerReached(AudioTrack track) {
	}
	@Override
	public void onPeriodicNotification(AudioTrack track) {
	}
	public static void init(Activity act) {
		// Setup runs only while at is null. An exception inside the try is printed and leaves the
		// later fields unset.
		if(ControlModel.at != null)return;
		ControlModel.commandList=new ArrayList<int[]>();
		soundTimer = new Timer(true);
		try {						
			Resources rs = act.getResources(); //获取Resources实例
			ControlModel.controlData=new int[ControlModel.commandCount];
			for(int i=0;i<ControlModel.commandCount;i++){
				ControlModel.controlData[i]=0;
			}
			
			ControlModel.heliParameterArray=new int[4];
			ControlModel.heliParameterArray[0]=0;
			ControlModel.heliParameterArray[1]=0;
			// When a clip fails to load, loadWavFile returns 0 and playSound writes no samples for
			// that symbol.
			sampleCountZero = loadWavFile(R.raw.sound0, rs);
			sampleCountOne = loadWavFile(R.raw.sound1, rs);
			pcmlen = 0x4000;
			ControlModel.playBuffer = new short[pcmlen];
			// It starts muted until startPlaySound.
			at = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, pcmlen, AudioTrack.MODE_STREAM); //创建音轨
			at.setStereoVolume(0,0); 
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	/**
	 * Treats the first 1024 bytes of the resource as a 44-byte WAV header followed by 16-bit
	 * stereo samples. The data size is read little-endian from bytes 40-43, and sampleCount is
	 * that size over 4 bytes per stereo frame. For example, 400 bytes give 100 frames, which are
	 * 200 shorts read from bytes 44 to 443.
	 */
	private static int loadWavFile(int resourceId, Resources res) {
		int sampleCount = 0;
		try {			
			byte[] tempBuffer = new byte[1024];
			try (InputStream inStream = res.openRawResource(resourceId)) {
				inStream.read(tempBuffer);				//读取前1024字节			
			}
			int pcmLength = 0;					//4个byte记录大小		
			pcmLength += tempBuffer[43];
			pcmLength *= 256;
			pcmLength += tempBuffer[42]; 
			pcmLength *= 256;
			pcmLength += tempBuffer[41];
			pcmLength *= 256;
			pcmLength += (tempBuffer[40]+256) % 256;
			int channel = tempBuffer[23];		//2个byte记录通道数		
			channel *= 256;
			channel += tempBuffer[22];
			int bits = tempBuffer[35];			//2个byte记录Bits数		
			bits *= 256;
			bits += tempBuffer[34];		
			//一个sample字节数为bits*通道数/8，bits等于8或16，通道数为单声道或立体声，等于1或2
			sampleCount = pcmLength / 4;	//这里只考虑同PCM_16BIT 
			short[] soundBuffer = new short[sampleCount*2]; //点数*2因为是PCM_16BIT 
			int dataOffset = 44;				//wav文件读取了1024字节，实际上有head的44个，读了980个
			for(int i=0; i<sampleCount*2; i++){			
				// Each short is built little-endian, with the low byte masked to stay unsigned.
				soundBuffer[i] = (short)((tempBuffer[dataOffset+1] << 8) + (tempBuffer[dataOffset] & 0xff));
				dataOffset += 2;
				//move the left sample to the right channel and silence the left
				if(i%2==1){
					soundBuffer[i]=soundBuffer[i-1];
					soundBuffer[i-1]=0;
				}
			}						
			// The resource id picks the static buffer that receives the samples; any other id is
			// decoded but not stored.
			if(resourceId==R.raw.sound0){
				ControlModel.bufferZero=soundBuffer;
			}else if(resourceId==R.raw.sound1){
				ControlModel.bufferOne=soundBuffer;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sampleCount;
	}	
	public void startPlaySound(){		
		// This early return keeps a second call from restarting a track that is already playing.
		if(at.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)return; 			
		// After release the track is no longer initialized, so a new one with the same settings as
		// init replaces it.
		if(at.getState() != AudioTrack.STATE_INITIALIZED)
			at = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, pcmlen, AudioTrack.MODE_STREAM);  
		// init left the track muted, so it is unmuted here.
		at.setStereoVolume(1,1);
		at.play();
		// The single Timer thread runs playSound every 93 ms. Only release clears isTimerScheduled,
		// so the task is scheduled once, and again only after a release.
		if(ControlModel.isTimerScheduled==false){
			ControlModel.isTimerScheduled=true;			
			ControlModel.soundTimer.schedule(new TimerTask() {
				@Override
				public void run() { 			
					playSound();	
				}
			}, 0, 93);
		}
	}
	
	/**
	 * This mutes and stops the track but leaves the timer running; only release cancels the timer.
	 */
	public void stopPlaySound(){
		if(at != null && at.getState() == AudioTrack.STATE_INITIALIZED)
		{
	        at.setStereoVolume(0, 0);  
	        at.stop();  
		}
	}
	/**
	 * The volume changes without stopping the track, so the timer keeps writing frames either way.
	 */
	public void adjustAudioTrackVolume(boolean open){
		if(at!=null){
			if(open==true){
				at.setStereoVolume(1, 1);
			}else{
				at.setStereoVolume(0,0); 
			}
		}
	}
	public static void release(){
		// Stops the frames before the track goes. The new timer lets startPlaySound schedule them
		// again for the next play screen.
		soundTimer.cancel();
		soundTimer = new Timer(true);
		isTimerScheduled=false;
        at.release();
	}
	/**
	 * The instance is created on the first call. All fields are static, so the instance only gives
	 * access to the instance methods.
	 */
	public static ControlModel sharedInstance() {
		if(sm_instance == null)
		{
			sm_instance = new ControlModel();
		}
		return sm_instance;
	}	
	/**
	 * Packs data[0..4] into bytes 0-4 of currentSoundData and their XOR into byte 5. With
	 * setHeliData's values (124, 127, 128, 128, 128), byte 0 is 0xC7, and the checksum is
	 * 0xC7^0x7F^0x80^0x80^0x80 = 0x38.
	 */
	public static void sendHeliDataWithSound(int[] data) {
		currentSoundData = 0x000000000000L;
		// Build channel
		currentSoundData |= ((data[0] >> 3 ) & 0x07);
		currentSoundData = currentSoundData | ((data[0] & 0x03) << 4);
		currentSoundData = currentSoundData | (((data[0] >> 2) & 0x01) << 6);
		currentSoundData = currentSoundData | (((data[0] >> 6) & 0x01) << 7);
		currentSoundData = currentSoundData | (data[1] << 8);
		currentSoundData = currentSoundData | (data[2] << 16);
		// These casts to long keep a value of 128 or more shifted by 24 from turning negative, and
		// stop a shift by 32 from wrapping to 0.
		currentSoundData = currentSoundData | ((long)data[3] << 24);
		currentSoundData = currentSoundData | ((long)data[4] << 32);
		// Check_sum
		long checkData = currentSoundData & 0xff;
		checkData ^= (currentSoundData & 0xff00) >> 8;
		checkData ^= (currentSoundData & 0xff0000) >> 16;
		checkData ^= (currentSoundData & 0xff000000) >> 24;
		checkData ^= (currentSoundData >> 32) & 0xff;
		currentSoundData = currentSoundData | (checkData << 40);
	}
	/**
	 * Builds a car frame: byte 0 carries only data[0] bits 0-1 at bits 4-5, data[2] goes to byte
	 * 1, data[4] to byte 2, and byte 3 is zero, followed by the same XOR checksum.
	 */
	public static void sendCarDataWithSound(int[] data) {
		currentSoundData = 0x000000000000L;
		// Build channel
		currentSoundData |= ((data[0] >> 3) & 0);
		currentSoundData = currentSoundData | ((data[0] & 0x03) << 4);
		// Build Throttle
		currentSoundData = currentSoundData | (data[2] << 8);
		// Build Direction
		currentSoundData = currentSoundData | (data[4] << 16);
		// Build trim
		currentSoundData = currentSoundData | ((0 & 0xFF) << 24);
		// Check_sum
		long checkData = currentSoundData & 0xff;
		checkData ^= (currentSoundData & 0xff00) >> 8;
		checkData ^= (currentSoundData & 0xff0000) >> 16;
		checkData ^= (currentSoundData & 0xff000000) >> 24;
		checkData ^= (currentSoundData >> 32) & 0xff;
		currentSoundData = currentSoundData | (checkData << 40);
	}
	/**
	 * Speed moves in steps of 10 and stays inside 0-255. 240 becomes 250, 245 stays, 15 becomes 5,
	 * and 10 stays.
	 */
	public static void changeSpeed(boolean faster){
		if(faster){
			if(controlData[1]<MaxSpeed-10){
				controlData[1]+=10;
			}
		}else{
			if(controlData[1]>MinSpeed+10){
				controlData[1]-=10;
			}
		}
		// Kept in the model too, so the next setter does not copy the old speed back.
		heliParameterArray[0]=controlData[1];
	}
	/**
	 * The channel is 4 | 56 | 64 = 124: fire set, type 7, speed-up set. heliParameterArray is not
	 * touched, so the next setter or sendCurrentData replaces these values from it.
	 */
	public static void setHeliData(){//transform to heli type data
		int result=0;
		result=result|4;
		result=result|(0x07<<3);
		result=result|64;
		ControlModel.controlData[0]=result;
		ControlModel.controlData[1]=127;
		ControlModel.controlData[2]=128;
		ControlModel.controlData[3]=128;
		ControlModel.controlData[4]=128;
	}
	/**
	 * With 5 or more queued frames it sends the one at index 4 and drops the rest. Otherwise it
	 * sends the oldest frame, or controlData when nothing is queued.
	 */
	private static void sendCommand(){
		if(ControlModel.commandList.size()>0){
			if(ControlModel.commandList.size()>=ControlModel.commandCount)
			{
				int[]data=ControlModel.commandList.get(ControlModel.commandCount-1);
				ControlModel.commandList.clear();
				sendHeliDataWithSound(data);
				return;
			}
			int[]data=ControlModel.commandList.get(0);
			ControlModel.commandList.remove(0);
			sendHeliDataWithSound(data);
		}else{
			sendHeliDataWithSound(ControlModel.controlData);
		}
	}
	
	/**
	 * Each block is a lead-in 1 clip, then the 48 bits with the least significant bit first, then
	 * a trailing 0 clip. The remainder up to pcmlen is silence, and the whole block is written at
	 * once.
	 */
	public static void playSound() {
		sendCommand();
		int index = 0;	
		
		for(int i = 0; i < sampleCountOne*2; i++) {
			playBuffer[index++]= bufferOne[i];
		}
		for(int i = 0; i < bitCount; i++) {
			if(((currentSoundData >> i) & 1) == 1) {
				for(int j = 0; j < sampleCountOne*2; j++) {
					playBuffer[index++] = bufferOne[j];
				}
			} else {
				for(int j = 0; j < sampleCountZero*2; j++) {
					playBuffer[index++] = bufferZero[j];
				}
			}
		}
		for(int i = 0; i < sampleCountZero*2; i++) { 
			playBuffer[index++]= bufferZero[i];
		}
		// The zero padding makes every write exactly pcmlen shorts, so each tick plays a block of
		// the same length.
		for(int i=index; i<pcmlen; i++){
			playBuffer[i]=0;
		}
		at.write(playBuffer,0,pcmlen); //一起写到audiotrack播放
	}
	
	/**
	 * The setters change controlData only when a value differs, and they rebuild the channel from
	 * the current flags each time.
	 */
	public void setSpeedValue(int _throttle){
		if(_throttle!=ControlModel.heliParameterArray[0]){
			ControlModel.heliParameterArray[0]=_throttle;
			ControlModel.controlData[0]=getChannel();
			controlData[1]=ControlModel.heliParameterArray[0];
			controlData[2]=ControlModel.heliParameterArray[1];
			controlData[3]=ControlModel.heliParameterArray[2];
			controlData[4]=ControlModel.heliParameterArray[3];			
		}
	}
	public void setDirection(int forw_back,int left_right){
		if(forw_back!=ControlModel.heliParameterArray[1]||left_right!=ControlModel.heliParameterArray[2]){
			ControlModel.heliParameterArray[1]=forw_back;
			ControlModel.heliParameterArray[2]=left_right;
			ControlModel.controlData[0]=getChannel();
			controlData[1]=ControlModel.heliParameterArray[0];
			controlData[2]=ControlModel.heliParameterArray[1];
			controlData[3]=ControlModel.heliParameterArray[2];
			controlData[4]=ControlModel.heliParameterArray[3];
		}
	}
	public void setBalance(int balance){
		if(balance!=ControlModel.heliParameterArray[3]){
			ControlModel.heliParameterArray[3]=balance;
			ControlModel.controlData[0]=getChannel();
			controlData[1]=ControlModel.heliParameterArray[0];
			controlData[2]=ControlModel.heliParameterArray[1];
			controlData[3]=ControlModel.heliParameterArray[2];
			controlData[4]=ControlModel.heliParameterArray[3];
		}
	}
	/**
	 * Fire goes in bit 2, modelType in bits 3 and up, and speed-up in bit 6. Firing with modelType
	 * 5 and no speed-up gives 4 | 40 = 44.
	 */
	private static int getChannel(){
		int result=0;
		result= result | (isFiring?1:0)<<2;
		result= result | modelType<<3;
		result= result | (isSpeedUp?1:0) <<6;
		return result;
	}
	/**
	 * controlData is updated right away, so the next playSound tick sends the new flag.
	 */
	public void setFiringFlag(boolean isFire){
		isFiring=isFire;
		sendCurrentData();
	}
	public void setSpeedUp(boolean flag){
		isSpeedUp=flag;
		sendCurrentData();
	}
	/**
	 * Unlike the setters, this rebuilds controlData even when nothing has changed.
	 */
	public void sendCurrentData(){
		ControlModel.controlData[0]=getChannel();
		controlData[1]=ControlModel.heliParameterArray[0];
		controlData[2]=ControlModel.heliParameterArray[1];
		controlData[3]=ControlModel.heliParameterArray[2];
		controlData[4]=ControlModel.heliParameterArray[3];
	}
}
