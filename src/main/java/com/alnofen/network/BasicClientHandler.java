/*
 * Runs one request and response exchange over a Netty channel. The request set beforehand is sent
 * once the connection becomes active, the first message read is parsed into a Response, and the
 * channel is then closed. getResponse stays null until that read happens, including when an
 * exception closes the channel first.
 */
package com.alnofen.network;

import com.alnofen.protocol.Request;
import com.alnofen.protocol.Response;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class BasicClientHandler extends ChannelInboundHandlerAdapter {

	private Request mRequest = null;
	private Response mResponse = null;

	public BasicClientHandler() {
	}

	public void setRequest(Request request) {
		mRequest = request;
	}

	public Response getResponse() {
		return mResponse;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		// setRequest must be called before the connection opens, or this throws
		// NullPointerException.
		String requestString = mRequest.toString();
		// Newline-terminated so the server can split requests by line
		ctx.writeAndFlush(requestString + "\n");
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg)
			throws Exception {
		// The cast needs a string-decoding handler earlier in the pipeline. Only the first message
		// is kept because the channel closes right after it.
		mResponse = Response.parseFrom((String) msg);
		ctx.close();
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
			throws Exception {
		cause.printStackTrace();
		ctx.close();
	}
}
