/*
 * Changes the phone's audio settings for the length of a call and restores them afterwards. start
 * saves the current mode, speaker and mute state, takes transient voice-call focus, switches to
 * communication mode and picks the first route; stop undoes these. Every route change goes through
 * setAudioDevice, which reports the choice to the AudioManagerEvents given to start and then runs
 * the state-change runnable. Proximity readings only update a flag and run the proximity runnable;
 * the flag is read through sensorReportsNearState.
 */
package com.message.sdk.webrtc;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

import com.message.sdk.utils.LogUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Audio routing for a call: communication mode and audio focus while the call runs, speaker for
 * video calls and earpiece for audio calls (a wired headset wins), microphone mute, and the
 * proximity sensor (near/far) for audio calls.
 */
public class AppRTCAudioManager {
    private static final String TAG = AppRTCAudioManager.class.getSimpleName();

    public enum AudioDevice {SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE}

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context apprtcContext;
    private final AudioManager audioManager;
    private final Runnable onStateChangeListener;
    private final Runnable onProximityChangeListener;
    private final boolean isVideo;
    private AudioManagerEvents audioManagerEvents;
    private boolean running;
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedIsSpeakerPhoneOn;
    private boolean savedIsMicrophoneMute;
    private AudioDevice selectedAudioDevice = AudioDevice.NONE;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    /**
     * Last proximity reading; it stays false until the sensor reports and is never updated in
     * video calls.
     */
    private boolean lastStateReportIsNear;

    private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.print(TAG, "onAudioFocusChange: " + focusChange);
        }
    };

    private final SensorEventListener proximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float distance = event.values[0];
            // A distance below the sensor's maximum range counts as near; a reading equal to the
            // maximum counts as far.
            lastStateReportIsNear = distance < proximitySensor.getMaximumRange();
            if (onProximityChangeListener != null) {
                onProximityChangeListener.run();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static AppRTCAudioManager create(Context context, Runnable stateChangeListener,
                                            Runnable proximityChangeListener, boolean isVideo) {
        return new AppRTCAudioManager(context, stateChangeListener, proximityChangeListener, isVideo);
    }

    private AppRTCAudioManager(Context context, Runnable stateChangeListener,
                               Runnable proximityChangeListener, boolean isVideo) {
        this.apprtcContext = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.onStateChangeListener = stateChangeListener;
        this.onProximityChangeListener = proximityChangeListener;
        this.isVideo = isVideo;
    }

    public void start(AudioManagerEvents audioManagerEvents) {
        // A second start while running is ignored, so the saved settings are not overwritten with
        // the call's own settings.
        if (running) {
            return;
        }
        running = true;
        this.audioManagerEvents = audioManagerEvents;
        // Saving has to come before setMode and setMicrophoneMute below, or stop would write the
        // call settings back.
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        savedIsMicrophoneMute = audioManager.isMicrophoneMute();
        audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);
        // Only audio calls listen to the proximity sensor; a device without one leaves the near
        // flag false.
        if (!isVideo) {
            sensorManager = (SensorManager) apprtcContext.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                if (proximitySensor != null) {
                    sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }
        if (audioManager.isWiredHeadsetOn()) {
            setAudioDevice(AudioDevice.WIRED_HEADSET);
        } else {
            setAudioDevice(isVideo ? AudioDevice.SPEAKER_PHONE : AudioDevice.EARPIECE);
        }
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        // The listener is removed before the settings are restored; the sensor fields stay set, so
        // a later start registers again.
        if (sensorManager != null && proximitySensor != null) {
            sensorManager.unregisterListener(proximityListener, proximitySensor);
        }
        audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        audioManager.setMicrophoneMute(savedIsMicrophoneMute);
        audioManager.setMode(savedAudioMode);
        audioManager.abandonAudioFocus(audioFocusChangeListener);
        audioManagerEvents = null;
    }

    /**
     * Turning the speaker off falls back to a wired headset when one is plugged in, otherwise to
     * the earpiece.
     */
    public void setSpeakerphoneOn(boolean on) {
        setAudioDevice(on ? AudioDevice.SPEAKER_PHONE
                : audioManager.isWiredHeadsetOn() ? AudioDevice.WIRED_HEADSET : AudioDevice.EARPIECE);
    }

    public void setMicrophoneMute(boolean on) {
        if (audioManager.isMicrophoneMute() != on) {
            audioManager.setMicrophoneMute(on);
        }
    }

    public boolean sensorReportsNearState() {
        return lastStateReportIsNear;
    }

    private void setAudioDevice(AudioDevice device) {
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        selectedAudioDevice = device;
        Set<AudioDevice> available = new HashSet<>();
        available.add(AudioDevice.SPEAKER_PHONE);
        // The reported set always holds the speaker plus either the wired headset or the earpiece;
        // BLUETOOTH and NONE are never listed.
        available.add(audioManager.isWiredHeadsetOn() ? AudioDevice.WIRED_HEADSET : AudioDevice.EARPIECE);
        // start sets audioManagerEvents before its first setAudioDevice, so the first route is
        // reported; after stop only the state runnable runs.
        if (audioManagerEvents != null) {
            audioManagerEvents.onAudioDeviceChanged(selectedAudioDevice, Collections.unmodifiableSet(available));
        }
        if (onStateChangeListener != null) {
            onStateChangeListener.run();
        }
    }
}
