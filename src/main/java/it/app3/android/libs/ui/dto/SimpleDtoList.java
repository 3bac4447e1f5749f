package it.app3.android.libs.ui.dto;

import it.app3.android.libs.domain.models.AbstractModel;

import java.util.ArrayList;

public class SimpleDtoList<T extends AbstractModel, TDto extends AbstractDto<T>> extends ArrayList<TDto> {

	private static final long serialVersionUID = 1L;
}
