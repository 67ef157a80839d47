package com.syvelio.ltpapi.model.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A promotional picture of an adventure; AdvDetails only carries it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LabeledImage {
}
