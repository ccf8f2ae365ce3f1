package com.mibenia.itime.domain;

import java.util.List;

/**
 * The days on which a medal's condition was met, stored as JSON in NutMedal.conditionJson.
 */
public class ConditionJson {

    public List<String> conditions;
}
