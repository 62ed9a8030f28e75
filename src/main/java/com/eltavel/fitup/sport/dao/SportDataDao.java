package com.eltavel.fitup.sport.dao;

/** The sport records' table; its queries come with the sport statistics screen. */
public class SportDataDao {
}
