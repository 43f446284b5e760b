/*
 * Works the same as ActAddEditComment, except that signature images are fetched from the request
 * tracker media path.
 */
package com.cyvino.communicator.ui.commentslist;

import com.cyvino.communicator.utility.AppUtils;

public class ActAddEditRequestComment extends ActAddEditComment {
    @Override
    public String buildImagePath(String signatureName) {
        String url = AppUtils.buildMediaUrl(signatureName, "image", AppUtils.getMediaBaseUrl("/RequestTracker/Request/"));
        return url;
    }
}
