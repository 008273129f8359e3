package com.bramevo.ubadisfm.utils;

import com.bramevo.ubadisfm.model.Post;

/**
 * JSON keys whose objects or arrays JsonResolveUtils turns into beans, with the bean class.
 */
public enum DATA {
	posts(Post.class), content(Post.class);

	private final Class<?> clzss;

	DATA(Class<?> clzss) {
		this.clzss = clzss;
	}

	public Class<?> getClzss() {
		return clzss;
	}

	/** the entry for a JSON key, or null */
	public static DATA fromId(String id) {
		for (DATA d : values()) {
			if (d.name().equals(id)) {
				return d;
			}
		}
		return null;
	}
}
