package com.cyvino.communicator.ui.commentslist;

/**
 * Same comment screen, but signature images are resolved under the request tracker path.
 */
public class ActAddEditRequestComment extends ActAddEditComment {
    @Override
    public String buildImagePath(String signatureName) {
        String url = b.u.a_2.Q(signatureName, "image", b.u.a_2.q("/RequestTracker/Request/"));
        return url;
    }
}
