/*
 * Intercepts a text track's sample data, parses each sample into cues, and writes the re-encoded
 * cues to the delegate track output. Incoming bytes from e and d are appended to sampleBuffer.
 * When c marks a sample complete, its range is parsed and each cue goes out through
 * outputCueSample. If the factory has no parser for the format, every call passes through
 * unchanged.
 */
package app.subtitle;

import java.io.EOFException;
import java.io.IOException;

import y1.h0_2;
import y1.w_2;

import z2.o0_2;

public final class SubtitleTrackOutput implements o0_2 {

  public final o0_2 delegate;
  public final SubtitleParser.SubtitleParserFactory parserFactory;
  public final d_2 cueEncoder;
  public final w_2 scratch;

  public v1.p_2 format;

  /**
   * Unconsumed bytes lie between dataStart and dataEnd. New data is written at dataEnd, and c
   * advances dataStart past each parsed sample.
   */
  public int dataStart;
  public int dataEnd;
  public byte[] sampleBuffer;
  public SubtitleParser subtitleParser;

  public SubtitleTrackOutput(
       o0_2 delegate, SubtitleParser.SubtitleParserFactory parserFactory) {
    this.delegate = delegate;
    this.parserFactory = parserFactory;
    this.cueEncoder = new d_2();
    dataStart = 0;
    dataEnd = 0;
    sampleBuffer = h0_2.f;
    scratch = new w_2();
  }

  @Override
  public void f( v1.p_2 format) {
    y1.a_2.e(format.n);
    // Only text tracks (type 3) may be routed here.
    y1.a_2.a(v1.w_2.k(format.n) == 3);
    // The parser is recreated only when the format changes, so a repeated equal format keeps the
    // current parser and its state.
    if (!format.equals(this.format)) {
      this.format = format;
      subtitleParser =
          parserFactory.supportsFormat(format)
              ? parserFactory.create(format)
              : null;
    }

    if (subtitleParser == null) {
      delegate.f(format);
    } else {
      // The delegate gets a rebuilt format, but the field keeps the incoming one, so
      // outputCueSample reads its s value.
      delegate.f(
          format
              .a()
              .o0("application/x-media3-cues")
              .O(format.n)
              .s0(Long.MAX_VALUE)
              .S(parserFactory.getReplacementBehavior(format))
              .K());
    }
  }

  @Override
  public int e(
      v1.h_2 input, int length, boolean allowEndOfInput, int sampleDataPart) throws IOException {
    if (subtitleParser == null) {
      return delegate.e(input, length, allowEndOfInput, sampleDataPart);
    }
    ensureCapacity(length);
    int bytesRead = input.read(sampleBuffer, dataEnd, length);
    // -1 marks the end of the input.
    if (bytesRead == -1) {
      if (allowEndOfInput) {
        return -1;
      } else {
        throw new EOFException();
      }
    }
    dataEnd += bytesRead;
    return bytesRead;
  }

  @Override
  public void d(w_2 data, int length, int sampleDataFlags) {
    if (subtitleParser == null) {
      delegate.d(data, length, sampleDataFlags);
      return;
    }
    ensureCapacity(length);
    data.l(sampleBuffer, dataEnd, length);
    dataEnd += length;
  }

  @Override
  public void c(
      long timeUs,  int flags, int size, int offset,  a_2 cryptoData) {
    if (subtitleParser == null) {
      delegate.c(timeUs, flags, size, offset, cryptoData);
      return;
    }
    y1.a_2.b(cryptoData == null, "DRM on subtitles is not supported");
    // The sample ends offset bytes before the end of the buffered data.
    int subsampleOffset = dataEnd - offset - size;
    subtitleParser.parseSegment(
        sampleBuffer,
        subsampleOffset,
        size,
        SubtitleParser.ParseOptions.getNoSeek(),
        (cue) -> onCueParsed(timeUs, flags, cue));
    dataStart = subsampleOffset + size;
    if (dataStart == dataEnd) {
      dataStart = 0;
      dataEnd = 0;
    }
  }

  public void resetParser() {
    if (subtitleParser != null) {
      subtitleParser.reset();
    }
  }

  public final void ensureCapacity(int length) {
    int remainingSpace = sampleBuffer.length - dataEnd;
    if (remainingSpace >= length) {
      return;
    }
    int existingDataLength = dataEnd - dataStart;
    // This compacts or grows the buffer. For example, with a length 10 buffer, dataStart 6,
    // dataEnd 10 and a request of 3, the existing data is 4 bytes and the target is max(8, 7) = 8.
    // Since 8 fits in 10, the 4 bytes move to the front of the same array, which System.arraycopy
    // handles even when the ranges overlap. A request of 10 instead gives 14 and a new array.
    int requiredLength = Math.max(existingDataLength * 2, existingDataLength + length);
    byte[] newData =
        requiredLength <= sampleBuffer.length
             ? sampleBuffer
            : new byte[requiredLength];
    System.arraycopy(sampleBuffer, dataStart, newData, /* destPos= */ 0, existingDataLength);
    dataStart = 0;
    dataEnd = existingDataLength;
    sampleBuffer = newData;
  }

  private void onCueParsed(
      long timeUs, int flags, e_2 cue) {
    outputCueSample(cue, timeUs, flags);
  }

  public final void outputCueSample(
      e_2 cue, long timeUs, int flags) {
    y1.a_2.i(format);
    byte[] sampleData = cueEncoder.a(cue.a, cue.c);
    scratch.Q(sampleData);
    delegate.b(scratch, sampleData.length);
    // Long.MAX_VALUE as the format's subsample offset means cue times are relative to the sample;
    // any other value replaces the sample time.
    long offsetUs;
    if (cue.b == -9223372036854775807L) {
      y1.a_2.g(format.s == Long.MAX_VALUE);
      offsetUs = timeUs;
    } else {
      // For example, with timeUs 1000000 and cue.b 500000, an s of Long.MAX_VALUE yields 1500000,
      // while an s of 2000 yields 502000.
      if (format.s == Long.MAX_VALUE) {
        offsetUs = timeUs + cue.b;
      } else {
        offsetUs = cue.b + format.s;
      }
    }
    delegate.c(offsetUs, flags, sampleData.length, /* offset= */ 0, null);
  }
}
