/*
 * Wraps an extractor output so that text tracks (type 3) get a SubtitleTrackOutput in front of the
 * delegate's own track output, while all other track types and calls pass straight through.
 * resetAllParsers lets the extractor reset parser state on every wrapped track.
 */
package app.subtitle;

import android.util.SparseArray;

import z2.j0_2;
import z2.o0_2;

public final class SubtitleExtractorOutput implements z2.r_2 {

  public final z2.r_2 delegate;
  public final SubtitleParser.SubtitleParserFactory parserFactory;
  public final SparseArray<SubtitleTrackOutput> trackOutputs;

  public SubtitleExtractorOutput(
       z2.r_2 delegate, SubtitleParser.SubtitleParserFactory parserFactory) {
    this.delegate = delegate;
    this.parserFactory = parserFactory;
    trackOutputs = new SparseArray<>();
  }

  @Override
  public void t(j0_2 seekMap) {
    delegate.t(seekMap);
  }

  @Override
  public o0_2 c(int id, int type) {
    // Only text tracks (type 3) are transcoded.
    if (type != 3) {
      return delegate.c(id, type);
    }
    // Each id is cached, so repeated requests return the same wrapper along with its buffered
    // bytes and parser. For a given text id, delegate.c is reached only once.
    SubtitleTrackOutput trackOutput = trackOutputs.get(id);
    if (trackOutput != null) {
      return trackOutput;
    }
    SubtitleTrackOutput newSubtitleTrackOutput =
        new SubtitleTrackOutput(delegate.c(id, type), parserFactory);
    trackOutputs.put(id,  newSubtitleTrackOutput);
    return newSubtitleTrackOutput;
  }

  @Override
  public void j() {
    delegate.j();
  }

  public void resetAllParsers() {
    for (int i = 0; i < trackOutputs.size(); i++) {
      trackOutputs.valueAt(i).resetParser();
    }
  }
}
