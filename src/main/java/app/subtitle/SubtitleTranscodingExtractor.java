/*
 * Wraps another extractor and, when it is given an output, puts a SubtitleExtractorOutput in front
 * of it so that text tracks are transcoded. Seeks reset every track parser before being passed on,
 * and the remaining calls go straight to the wrapped extractor.
 */
package app.subtitle;

import java.io.IOException;

import z2.i0_2;
import z2.q_2;

public class SubtitleTranscodingExtractor implements z2.p_2 {

  public final z2.p_2 extractor;
  public final SubtitleParser.SubtitleParserFactory parserFactory;

  public SubtitleExtractorOutput transcodingOutput;

  public  SubtitleTranscodingExtractor(
       z2.p_2 extractor, SubtitleParser.SubtitleParserFactory parserFactory) {
    this.extractor = extractor;
    this.parserFactory = parserFactory;
  }

  @Override
  public boolean j(q_2 input) throws IOException {
    return extractor.j(input);
  }

  @Override
  public void e(z2.r_2 output) {
    transcodingOutput =
        new SubtitleExtractorOutput(output, parserFactory);
    extractor.e(transcodingOutput);
  }

  @Override
  public int i(q_2 input,  i0_2 seekPoint)
      throws IOException {
    return extractor.i(input, seekPoint);
  }

  @Override
  public void a(long position, long timeUs) {
    // The field is set only in e, so a call to a before e skips the reset.
    if (transcodingOutput != null) {
      transcodingOutput.resetAllParsers();
    }
    extractor.a(position, timeUs);
  }

  @Override
  public void release() {
    extractor.release();
  }

  @Override
  public  z2.p_2 h() {
    return extractor;
  }
}
