// Stand-in for the EaseMob chat SDK 2.x: the base of the message bodies (text, image, location).
package com.easemob.chat;

public abstract class MessageBody {
}
