/*
 * A Rong IM message type carrying article text plus a JSON extra. It is built from received UTF-8
 * JSON bytes and encoded back to JSON bytes. Both directions go through the field-based JsonParser
 * and JsonWriter, so the JSON keys are the field names content and extra.
 */
package com.dormevio.zhiyue.android.utils.im;

import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import io.rong.imlib.model.MessageContent;

/**
 * 自定义的文章消息：文字内容，extra为文章的json(CustomizeMessageExtraMeta)
 */
public class CustomizeMessage extends MessageContent {
	private String content;
	private String extra;

	/**
	 * A no-argument constructor for JsonParser to build the temporary decoded instance. Field
	 * visibility lets it fill the private fields.
	 */
	private CustomizeMessage() {
	}

	/**
	 * 从收到的数据解出消息
	 */
	public CustomizeMessage(byte[] data) {
		try {
			// Parses into a separate instance, then copies its two fields, because a constructor
			// cannot replace itself.
			CustomizeMessage decoded = JsonParser.getValueEx(new String(data, "UTF-8"), CustomizeMessage.class);
			content = decoded.content;
			extra = decoded.extra;
		} catch (Exception e) {
			// On any decode or parse failure content becomes "" and extra stays null.
			content = "";
		}
	}

	@Override
	public byte[] encode() {
		try {
			// JsonWriter serializes fields only, so the output holds content and extra and no
			// getter-derived keys.
			return JsonWriter.writeValue(this).getBytes("UTF-8");
		} catch (Exception e) {
			// A failed serialization yields an empty byte array, not an exception.
			return new byte[0];
		}
	}

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}
}
