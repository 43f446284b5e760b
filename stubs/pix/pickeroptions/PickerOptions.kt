// Stand-in for the Pix picker fork's shared options (not in the tree, not served): the options of
// the picker last set up, with which a picker is reopened.
package pickeroptions

import com.cyvino.media_utility.gallery.pix.Options

var options: Options = Options.init()
