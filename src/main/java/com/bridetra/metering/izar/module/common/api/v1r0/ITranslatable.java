package com.bridetra.metering.izar.module.common.api.v1r0;

import com.bridetra.metering.izar.module.common.api.v1r0.service.ITranslationSPI;

/**
 * Translatable interface used by objects that can be translated.
 */
public interface ITranslatable {

	/**
	 * Translate the object.
	 * 
	 * @param translationSPI the translation service to use
	 * @return the translated string
	 */
	String translate(ITranslationSPI translationSPI);
}
