// Stand-in for the EaseMob chat SDK 2.x: the body of a picture message. Sent: the local file,
// uploaded on send (remoteUrl); received: remoteUrl/thumbnailUrl/secret from the relay and the
// local path where the picture goes when downloaded.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {

    String localUrl;
    String remoteUrl;
    String thumbnailUrl;
    String secret;

    ImageMessageBody() {
    }

    public ImageMessageBody(File file) {
        localUrl = file.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getSecret() {
        return secret;
    }
}
