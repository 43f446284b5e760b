/*
 * Registers a data-binding mapper whose own layout table is empty and whose only dependency is the
 * base-adapters library's mapper, which collectDependencies returns in a one-element list.
 */
package com.cyvino.communicator;

import android.util.SparseIntArray;

import b.k.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
      ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
      result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      return result;
    }
}
