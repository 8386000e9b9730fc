// Stand-in for the EaseMob chat SDK 2.x: told when the chat connection comes up or goes down.
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    /** errorCode -1023: the relay refuses the account; any other code: the relay cannot be reached. */
    void onDisconnected(int errorCode);
}
