/*
 * Holder passed as Message.obj from JniUmengLib.event to its handler.
 */
package com.norroro.pocketfairy;

class UMengEventInfo
{
	public String eventId; //事务配置时填入友盟平台的事务唯一id
	public String eventLabel; //事件标签
}
