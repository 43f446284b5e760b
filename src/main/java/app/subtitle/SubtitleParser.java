/*
 * Defines parsers that read a byte range and hand each e_2 result to a y1.g_2 consumer.
 * ParseOptions carries an optional start time, and the factory decides per format whether a parser
 * exists and which replacement behavior applies.
 */
package app.subtitle;

public interface SubtitleParser {

  public static class ParseOptions {

    /**
     * With hasTimeUs false, no start time is given; getNoSeek returns this same shared instance.
     */
    public static final ParseOptions DEFAULT = new ParseOptions(/* timeUs= */ -9223372036854775807L, false);

    public static ParseOptions getDefault() {
      return DEFAULT;
    }

    public static ParseOptions getNoSeek() {
      return DEFAULT;
    }

    public static ParseOptions ofTimeUs(long timeUs) {
      return new ParseOptions(timeUs, true);
    }

    public final long timeUs;
    public final boolean hasTimeUs;

    public ParseOptions(long timeUs, boolean hasTimeUs) {
      this.timeUs = timeUs;
      this.hasTimeUs = hasTimeUs;
    }
  }
 
  default void reset() {}


  int getCueReplacementBehavior();


  void parseSegment(byte[] data, int offset, int length, ParseOptions options, y1.g_2<e_2> output);


  default void parseAll(byte[] data, ParseOptions options, y1.g_2<e_2> output) {
    parseSegment(data, /* offset= */ 0, data.length, options, output);
  }

  
  /**
   * Parses with the default options, feeds each result into the builder through its a method, and
   * wraps the builder's k result in g_2.
   */
  default k_2 parseToCues(byte[] data, int offset, int length) {
    cf.v_2.a_2 cuesBuilder = cf.v_2.r();
    parseSegment(data, offset, length, ParseOptions.getDefault(), cuesBuilder::a);
    return new g_2(cuesBuilder.k());
  }

 
  interface SubtitleParserFactory {
    
    /**
     * supportsFormat returns false here, so callers that check it first, as SubtitleTrackOutput.f
     * does, never reach create, which would throw.
     */
    SubtitleParserFactory UNSUPPORTED =
        new SubtitleParserFactory() {
          @Override
          public boolean supportsFormat(v1.p_2 format) {
            return false;
          }

          @Override
          public int getReplacementBehavior(v1.p_2 format) {
            return 1;
          }

          @Override
          public SubtitleParser create(v1.p_2 format) {
            throw new IllegalStateException("This SubtitleParser.Factory doesn't support any formats.");
          }
        };

    
    boolean supportsFormat(v1.p_2 format);

    
    int getReplacementBehavior(v1.p_2 format);

    
    SubtitleParser create(v1.p_2 format);
  }
}
