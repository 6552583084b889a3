/*
 * Each execute call builds its own event loop and channel and hands the request to a fresh
 * BasicClientHandler. It then blocks until the channel closes and returns whatever response the
 * handler kept, so nothing is shared between calls.
 */
package com.alnofen.network;

import com.alnofen.protocol.Request;
import com.alnofen.protocol.Response;

import java.nio.charset.StandardCharsets;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.ReadTimeoutHandler;

/**
 * Sends one request as a JSON line over its own connection and waits for the
 * one-line response.
 */
public class BasicClient {
	private static final int CONNECT_TIMEOUT_MILLIS = 10000;
	private static final int READ_TIMEOUT_SECONDS = 30;
	/**
	 * The longest response line accepted, 64 MiB; a longer line makes LineBasedFrameDecoder fail
	 * the read.
	 */
	private static final int MAX_LINE_LENGTH = 64 * 1024 * 1024;

	private String mHost;
	private int mPort;

	public BasicClient(String host, int port) {
		mHost = host;
		mPort = port;
	}

	public Response execute(Request request) throws Exception {
		final BasicClientHandler handler = new BasicClientHandler();
		handler.setRequest(request);
		// A one-thread loop made for this call and shut down in the finally block, so its thread
		// does not outlive execute.
		EventLoopGroup group = new NioEventLoopGroup(1);
		try {
			Bootstrap bootstrap = new Bootstrap().group(group).channel(NioSocketChannel.class)
					.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MILLIS)
					.handler(new ChannelInitializer<SocketChannel>() {
						@Override
						protected void initChannel(SocketChannel ch) {
							// Inbound bytes pass the read timeout, then newline framing, then
							// UTF-8 decoding before reaching the handler; outbound strings are
							// UTF-8 encoded. Thirty seconds with no data raises
							// ReadTimeoutException in the pipeline.
							ch.pipeline().addLast(new ReadTimeoutHandler(READ_TIMEOUT_SECONDS),
									new LineBasedFrameDecoder(MAX_LINE_LENGTH),
									new StringDecoder(StandardCharsets.UTF_8),
									new StringEncoder(StandardCharsets.UTF_8), handler);
						}
					});
			// Blocks until the connection closes; a failed connect throws from the first sync.
			bootstrap.connect(mHost, mPort).sync().channel().closeFuture().sync();
		} finally {
			group.shutdownGracefully();
		}
		Response response = handler.getResponse();
		// The handler still holds null if the channel closed before any response was stored.
		if (response == null) {
			throw new Exception("No response from " + mHost + ":" + mPort);
		}
		return response;
	}
}
