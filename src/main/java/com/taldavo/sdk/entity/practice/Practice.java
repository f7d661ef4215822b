/*
 * A practice and the ways it holds visits.
 */
package com.taldavo.sdk.entity.practice;

import com.taldavo.sdk.entity.VisitModality;

import java.util.List;

public interface Practice {

    List<VisitModality> getVisitModalities();
}
