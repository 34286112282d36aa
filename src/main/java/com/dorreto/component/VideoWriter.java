package com.dorreto.component;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.NIOUtils;
import org.jcodec.common.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.Brand;
import org.jcodec.containers.mp4.MP4Packet;
import org.jcodec.containers.mp4.TrackType;
import org.jcodec.containers.mp4.muxer.FramesMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.Transform;

/**
 * Encodes RGB pictures to H.264 with jcodec and muxes them into one MP4 video track. Call
 * encodeFrame once per frame, then finish once to write the header and close the file.
 */
public class VideoWriter {
    private SeekableByteChannel channel;
    private FramesMP4MuxerTrack videoTrack;
    private H264Encoder encoder;
    private Picture frame;
    private ByteBuffer outputBuffer;
    private Transform transform;
    private ArrayList<ByteBuffer> spsList;
    private ArrayList<ByteBuffer> ppsList;
    private MP4Muxer muxer;
    private int frameIndex;
    public VideoWriter(File file) throws IOException {
        // File channel that will store the encoded frames
        channel = NIOUtils.writableFileChannel(file);

        // MP4 muxer
        muxer = new MP4Muxer(channel, Brand.MP4);

        // Add video track to muxer
        videoTrack = muxer.addTrack(TrackType.VIDEO, 1);

        // Allocate a buffer big enough to hold output frames
        outputBuffer = ByteBuffer.allocate(12441600);

        // Selecting H.264 encoder
        encoder = new H264Encoder();

        // 编码得到RGB颜色到YUV的变换
        transform = ColorTransformTable.findTransform(ColorSpace.RGB, encoder.getSupportedColorSpaces()[0]);

        // These lists hold the SPS and PPS taken out of the most recent frame. finish reads them
        // to build the sample entry.
        spsList = new ArrayList<ByteBuffer>();
        ppsList = new ArrayList<ByteBuffer>();
    }

    public void encodeFrame(Picture input) throws IOException {
        // The frame is sized from the first input only and then reused, so every later input must
        // have the same width and height.
        if (frame == null) {
            // Allocate a picture to hold the converted image
            frame = Picture.create(input.getWidth(), input.getHeight(), encoder.getSupportedColorSpaces()[0]);
        }

        // Perform conversion
        transform.transform(input, frame);

        // 编码一帧视频
        ((Buffer) outputBuffer).clear();
        ByteBuffer result = encoder.encodeFrame(frame, outputBuffer);

        // The lists are cleared on every frame, so finish uses the parameter sets of the last
        // encoded frame.
        spsList.clear();
        ppsList.clear();

        // Removes the parameter sets from the encoded data and collects them into the two lists.
        H264Utils.wipePS(result, spsList, ppsList);

        // Turns start-code framing into length-prefixed NAL units, as MP4 stores them. This
        // matches the 4-byte length size passed in finish.
        H264Utils.encodeMOVPacket(result);

        // Add packet to video track
        videoTrack.addFrame(new MP4Packet(result, frameIndex, 1, 1, frameIndex, true, null, frameIndex, 0));

        // frameIndex serves as both the timestamp and the frame number. Every packet is also
        // marked as a key frame.
        frameIndex++;
    }

    // 结束编码
    public void finish() throws IOException {
        // Push saved SPS/PPS to a special storage in MP4
        videoTrack.addSampleEntry(H264Utils.createMOVSampleEntry(spsList, ppsList, 4));

        // Write MP4 header and finalize recording
        muxer.writeHeader();
        // The channel is closed last, after the header is written. The writer cannot take frames
        // after this.
        NIOUtils.closeQuietly(channel);
    }
}
