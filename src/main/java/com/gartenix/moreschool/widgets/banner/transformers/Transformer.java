/*
 * Lists the page transition styles a banner can be set to use.
 */
package com.gartenix.moreschool.widgets.banner.transformers;

public enum Transformer {
    Default,
    Alpha,
    Rotate,
    Cube,
    Flip,
    Accordion,
    ZoomFade,
    ZoomCenter,
    ZoomStack,
    Stack,
    Depth,
    Zoom,
    Scale
}
