/* Stand-in for the Milanix camera SDK's callback (com.milanix.camera), which no registry here serves:
 * what MyMUServer tells its user: the network is blocked, or the saved audio for debugging. */
package com.milanix.camera;

public interface callback {
    void NetBlocked();

    void DebugAudioData(byte[] data);
}
